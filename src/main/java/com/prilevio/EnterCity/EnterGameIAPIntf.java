/*
 * Declares an empty public interface with no methods or constants.
 */
package com.prilevio.EnterCity;

public interface EnterGameIAPIntf {
}
