/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.belrolin.analytics;

public abstract class c_2 {
}
