/* Stands in for the native libraries BaseApplication loads before Qupai's ApplicationGlue
 * (libgnustl_shared, libqupai-media-thirdparty, libqupai-media-jni): the build compiles this one
 * empty source into each of the three host libraries, so System.loadLibrary finds them in order. */
