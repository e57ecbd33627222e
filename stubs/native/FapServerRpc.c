/* Stand-in for the native library FapServerRpc: the natives of FsRpcHandler and FsRpcListener forward to the static methods of the same name and shape on com.adventnet.winhost.FapServerRpc. */
#include <jni.h>

#define S "Ljava/lang/String;"

static jclass cls;

static jmethodID mid(JNIEnv *e, const char *n, const char *s)
{
	if (!cls) {
		jclass k = (*e)->FindClass(e, "com/adventnet/winhost/FapServerRpc");
		if (!k) return 0;
		cls = (*e)->NewGlobalRef(e, k);
	}
	return (*e)->GetStaticMethodID(e, cls, n, s);
}

static jlong call(JNIEnv *e, const char *n)
{
	jmethodID m = mid(e, n, "()J");
	return m ? (*e)->CallStaticLongMethod(e, cls, m) : -1;
}

JNIEXPORT jlong JNICALL Java_com_calvodex_fap_common_server_rpc_FsRpcHandler_LOC_1InitCallbackMethods(JNIEnv *e, jclass c)
{
	return call(e, "LOC_InitCallbackMethods");
}

JNIEXPORT jlong JNICALL Java_com_calvodex_fap_common_server_rpc_FsRpcHandler_REM_1NotifyAgentStr(JNIEnv *e, jclass c, jstring host, jstring user, jstring pwd, jstring domain, jint id, jstring msg)
{
	jmethodID m = mid(e, "REM_NotifyAgentStr", "(" S S S S "I" S ")J");
	return m ? (*e)->CallStaticLongMethod(e, cls, m, host, user, pwd, domain, id, msg) : -1;
}

JNIEXPORT jlong JNICALL Java_com_calvodex_fap_common_server_rpc_FsRpcListener_LOC_1StartFapServerRpcListener(JNIEnv *e, jobject o)
{
	return call(e, "LOC_StartFapServerRpcListener");
}

JNIEXPORT jlong JNICALL Java_com_calvodex_fap_common_server_rpc_FsRpcListener_LOC_1StopFapServerRpcListener(JNIEnv *e, jobject o)
{
	return call(e, "LOC_StopFapServerRpcListener");
}
