/*
 * Declares a_2, typed over itself through the generic d, and empty nested interfaces that each
 * extend the raw d and add no members. b_2 nests b_3 and its own a_3, a separate type from the
 * top-level a_3.
 */
package com.google.android.gms.plus.a.b;

public interface a_2
extends com.google.android.gms.common.data.d<a_2> {
    public static interface g
    extends com.google.android.gms.common.data.d {
    }

    public static interface f
    extends com.google.android.gms.common.data.d {
    }

    public static interface e
    extends com.google.android.gms.common.data.d {
    }

    public static interface d
    extends com.google.android.gms.common.data.d {
    }

    public static interface c
    extends com.google.android.gms.common.data.d {
    }

    public static interface b_2
    extends com.google.android.gms.common.data.d {
        public static interface b_3
        extends com.google.android.gms.common.data.d {
        }

        public static interface a_3
        extends com.google.android.gms.common.data.d {
        }

    }

    public static interface a_3
    extends com.google.android.gms.common.data.d {
    }

}
