/*
 * Empty class with no members or behavior.
 */
package com.prilevio.EnterCity;

public class LEOHalGL {
}
