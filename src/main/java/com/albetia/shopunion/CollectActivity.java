/*
 * Declares an empty class with no fields or methods.
 */
package com.albetia.shopunion;

public class CollectActivity {
}
