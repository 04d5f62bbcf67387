// Stand-in for Intermec AIDC (com.intermec.aidc.BarcodeReader): only declared by the app, never opened or read.
package com.intermec.aidc;

public class BarcodeReader {
}
