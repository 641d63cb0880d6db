/*
 * Declares an empty class holding an empty inner, non-static ShoppingCartInfoData class.
 */
package com.selnolin.model;

public class ShoppingCartData {

	public class ShoppingCartInfoData{
	}
}
