package com.pelvania.cutpastephotoart;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
