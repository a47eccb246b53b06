package com.welvivel.ssammywayquiz;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
