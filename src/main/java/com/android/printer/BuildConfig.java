package com.android.printer;

public final class BuildConfig {
}
