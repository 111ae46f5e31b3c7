/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.renriria.interv;

public interface AdMarker
{
}
