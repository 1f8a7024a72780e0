/*
 * Stand-in for the SDK's native core, which is not in this repository and is not rebuilt.
 *
 * It keeps Java values as native values behind handles, so that the JNI calls of NativeObject,
 * FutureImpl, ChannelImpl and StatefulChannelImpl run for real. A handle is a counted reference
 * to a native value: clone makes another handle to the same value, close and dispose release
 * one handle, and the value goes with its last handle. 0 stands for no object. The host's part
 * (stubs/NativeCore.kt) makes values, changes them and counts the live handles.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject object;  /* global reference to the value's Java object, or NULL */
    jobject channel; /* global reference to the connected ChannelImpl, or NULL */
    int handles;
} Value;

typedef struct {
    Value *value;
} Handle;

static int live_handles;
static jfieldID native_ptr;

static jlong new_handle(Value *value) {
    Handle *handle = malloc(sizeof *handle);
    handle->value = value;
    __atomic_add_fetch(&value->handles, 1, __ATOMIC_SEQ_CST);
    __atomic_add_fetch(&live_handles, 1, __ATOMIC_SEQ_CST);
    return (jlong)(intptr_t)handle;
}

static Value *value_of(jlong ptr) {
    return ptr ? ((Handle *)(intptr_t)ptr)->value : NULL;
}

static Value *value_of_object(JNIEnv *env, jobject self) {
    return value_of((*env)->GetLongField(env, self, native_ptr));
}

static void release(JNIEnv *env, jlong ptr) {
    Value *value = value_of(ptr);
    if (!value) {
        return;
    }
    free((Handle *)(intptr_t)ptr);
    __atomic_sub_fetch(&live_handles, 1, __ATOMIC_SEQ_CST);
    if (__atomic_sub_fetch(&value->handles, 1, __ATOMIC_SEQ_CST) == 0) {
        if (value->object) {
            (*env)->DeleteGlobalRef(env, value->object);
        }
        if (value->channel) {
            (*env)->DeleteGlobalRef(env, value->channel);
        }
        free(value);
    }
}

/* Hands the value to the connected channel, as the core does on each change. */
static void deliver(JNIEnv *env, Value *value) {
    if (!value->channel) {
        return;
    }
    jclass type = (*env)->GetObjectClass(env, value->channel);
    jmethodID add_value = (*env)->GetMethodID(env, type, "addValue", "(Ljava/lang/Object;)V");
    (*env)->CallVoidMethod(env, value->channel, add_value, value->object);
}

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass native_object = (*env)->FindClass(env, "ru/alneria/sdk/NativeObject");
    if (!native_object) {
        return JNI_ERR;
    }
    native_ptr = (*env)->GetFieldID(env, native_object, "nativePtr", "J");
    jmethodID init_cleaner = (*env)->GetStaticMethodID(env, native_object, "initCleaner", "()V");
    (*env)->CallStaticVoidMethod(env, native_object, init_cleaner);
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_ru_alneria_sdk_NativeObject_close(JNIEnv *env, jclass type, jlong ptr) {
    release(env, ptr);
}

JNIEXPORT jlong JNICALL Java_ru_alneria_sdk_NativeObject_clone(JNIEnv *env, jclass type, jlong ptr) {
    return ptr ? new_handle(value_of(ptr)) : 0;
}

JNIEXPORT jlong JNICALL Java_ru_alneria_sdk_NativeObject_getValue(JNIEnv *env, jclass type, jlong ptr) {
    return (jlong)(intptr_t)value_of(ptr);
}

JNIEXPORT void JNICALL Java_ru_alneria_sdk_FutureImpl_dispose(JNIEnv *env, jclass type, jlong ptr) {
    release(env, ptr);
}

JNIEXPORT jobject JNICALL Java_ru_alneria_sdk_StatefulChannelImpl_getValueNative(JNIEnv *env, jobject self) {
    return (*env)->NewLocalRef(env, value_of_object(env, self)->object);
}

JNIEXPORT void JNICALL Java_ru_alneria_sdk_ChannelImpl_connectNative(JNIEnv *env, jobject self) {
    Value *value = value_of_object(env, self);
    value->channel = (*env)->NewGlobalRef(env, self);
    deliver(env, value);
}

JNIEXPORT void JNICALL Java_ru_alneria_sdk_ChannelImpl_disconnectNative(JNIEnv *env, jobject self) {
    Value *value = value_of_object(env, self);
    (*env)->DeleteGlobalRef(env, value->channel);
    value->channel = NULL;
}

JNIEXPORT jlong JNICALL Java_ru_alneria_sdk_NativeCore_create(JNIEnv *env, jclass type, jobject object) {
    Value *value = calloc(1, sizeof *value);
    value->object = object ? (*env)->NewGlobalRef(env, object) : NULL;
    return new_handle(value);
}

JNIEXPORT void JNICALL Java_ru_alneria_sdk_NativeCore_send(JNIEnv *env, jclass type, jlong ptr, jobject object) {
    Value *value = value_of(ptr);
    if (value->object) {
        (*env)->DeleteGlobalRef(env, value->object);
    }
    value->object = object ? (*env)->NewGlobalRef(env, object) : NULL;
    deliver(env, value);
}

JNIEXPORT jint JNICALL Java_ru_alneria_sdk_NativeCore_liveHandles(JNIEnv *env, jclass type) {
    return __atomic_load_n(&live_handles, __ATOMIC_SEQ_CST);
}
