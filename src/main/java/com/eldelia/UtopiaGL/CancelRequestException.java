/*
 * Checked exception that carries only a message string.
 */
package com.eldelia.UtopiaGL;

class CancelRequestException extends Exception{
	CancelRequestException(String msg){
		super(msg);
	}
}
