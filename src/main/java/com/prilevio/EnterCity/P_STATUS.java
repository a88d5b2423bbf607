/*
 * Five constants whose ordinals run from START at 0 to DESTROY at 4.
 */
package com.prilevio.EnterCity;

enum P_STATUS
{
    START,
    RESUME,
    PAUSE,
    RESTART,
    DESTROY
}
