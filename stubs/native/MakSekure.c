/*
 * Stand-in for the native library MakSekure that LoadMakSekure loads. The real library hides the
 * ads service address; this one returns the setting ADS_BASE_URL (an environment variable that
 * points at the ads service stand-in on this machine, ending in '/'), or "" when it is not set.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_exito_photo_frame_forest_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    const char *url = getenv("ADS_BASE_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "");
}
