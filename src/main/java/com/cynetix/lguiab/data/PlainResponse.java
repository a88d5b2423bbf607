/*
 * ResponseBase subtype that adds nothing, for responses that carry only the common fields.
 */
package com.cynetix.lguiab.data;

public final class PlainResponse extends ResponseBase {	
}
