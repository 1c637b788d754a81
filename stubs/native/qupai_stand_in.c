/* Stand-in for the native libraries BaseApplication loads (gnustl_shared, qupai-media-thirdparty,
 * qupai-media-jni): the build compiles this empty library under each name, so System.loadLibrary
 * succeeds on the JVM host. Qupai's media engine itself is not rebuilt. */
int qupai_stand_in;
