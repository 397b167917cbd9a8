/* Stand-in for the photo-filter library's native part (libNativeImageProcessor): the filters in
 * stubs/java/com/zomato/photofilters do their work in Java, so this library only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
