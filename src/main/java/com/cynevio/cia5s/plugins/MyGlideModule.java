package com.cynevio.cia5s.plugins;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Classes marked with the @GlideModule annotation can be used to add configuration options for Glide's keys and decoder.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {

}
