/*
 * Empty interface used as the type of the manager's stored event sink.
 */
package com.nhn.mgc.cpa;

public interface CpaEventSink {

}
