/*
 * Declares a public class that has no fields or methods.
 */
package com.prividor.edu.plat.growthreport.adapter;

public class SelectColumnAdapter {
	
}
