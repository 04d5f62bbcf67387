// Stand-in for the Alien handheld SDK (com.alien.rfid.Bank): tag memory banks.
package com.alien.rfid;

public enum Bank {
	EPC
}
