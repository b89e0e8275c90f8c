/*
 * Declares an empty class with no fields or methods.
 */
package com.melvalia.ad.core;

class Placeholder
{

}
