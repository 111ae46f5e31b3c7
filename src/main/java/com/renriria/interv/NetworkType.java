package com.renriria.interv;

/** Network connection type. */
public enum NetworkType {
    Mobile,
    WIFI,
    NOWAY
}
