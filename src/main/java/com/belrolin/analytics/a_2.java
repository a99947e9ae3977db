/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.belrolin.analytics;

public abstract class a_2 {
}
