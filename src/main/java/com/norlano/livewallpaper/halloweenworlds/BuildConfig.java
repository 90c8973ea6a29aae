package com.norlano.livewallpaper.halloweenworlds;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
