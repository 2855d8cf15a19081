/*
 * Declares an empty class with no fields or methods.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

public class test {
	
}
