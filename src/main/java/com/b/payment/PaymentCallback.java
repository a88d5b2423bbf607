package com.b.payment;

import android.os.Bundle;

/**
 * listener for Payment callback
 */
public interface PaymentCallback{	
     public void onBack(int code,Bundle result); 
}
