package com.pribeno.caveman.hd;

public final class Manifest {
    public static final class permission {
        // This is MANIFEST GENERATED CODE, DO NOT EDIT
        public static final String C2D_MESSAGE = "com.pribeno.caveman.hd.permission.C2D_MESSAGE";
    }
}
