// Stand-in for Intermec AIDC (com.intermec.aidc.VirtualWedge): only declared by the app, never opened or read.
package com.intermec.aidc;

public class VirtualWedge {
}
