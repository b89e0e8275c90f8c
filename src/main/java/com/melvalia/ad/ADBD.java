/*
 * Declares an empty public class with no fields or methods.
 */
package com.melvalia.ad;

public class ADBD {
}
