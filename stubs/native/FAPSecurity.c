/* Stand-in for the native library FAPSecurity: every native method of ADHandler forwards to the static method of the same name and shape on com.adventnet.winhost.FAPSecurity. */
#include <jni.h>

#define K "com/adventnet/winhost/FAPSecurity"
#define P "Ljava/util/Properties;"
#define E "Lcom/calvodex/fap/common/server/NativeError;"
#define S "Ljava/lang/String;"
#define A "Ljava/util/ArrayList;"
#define L "Lcom/calvodex/fap/common/server/model/NativeListener;"
#define H "Ljava/util/Hashtable;"
#define FN(r, n, ...) JNIEXPORT r JNICALL Java_com_calvodex_fap_common_server_ADHandler_##n(JNIEnv *e, jclass c, ##__VA_ARGS__)
#define CALL(T, n, s, ...) jmethodID m = mid(e, #n, s); return m ? (*e)->CallStatic##T##Method(e, cls, m, ##__VA_ARGS__) : 0
#define VCALL(n, s, ...) jmethodID m = mid(e, #n, s); if (m) (*e)->CallStaticVoidMethod(e, cls, m, ##__VA_ARGS__)

static jclass cls;

static jmethodID mid(JNIEnv *e, const char *n, const char *s)
{
	if (!cls) {
		jclass k = (*e)->FindClass(e, K);
		if (!k) return 0;
		cls = (*e)->NewGlobalRef(e, k);
	}
	return (*e)->GetStaticMethodID(e, cls, n, s);
}

FN(jstring, GetServiceStartupType, jstring a, jobject b) { CALL(Object, GetServiceStartupType, "(" S E ")" S, a, b); }
FN(void, SetServiceStartupType, jstring a, jboolean b, jobject d) { VCALL(SetServiceStartupType, "(" S "Z" E ")V", a, b, d); }
FN(jobject, GetSharesForServer, jobject a, jobject b, jstring d, jboolean f) { CALL(Object, GetSharesForServer, "(" P E S "Z)" P, a, b, d, f); }
FN(jobject, GetUsersForServer, jobject a, jobject b, jstring d, jstring f) { CALL(Object, GetUsersForServer, "(" P E S S ")" P, a, b, d, f); }
FN(jobject, GetGroupsForServer, jobject a, jobject b, jstring d, jstring f) { CALL(Object, GetGroupsForServer, "(" P E S S ")" P, a, b, d, f); }
FN(jobject, ImpersonateAndCallback, jobject a, jobject b, jobject d, jstring f, jstring g) { CALL(Object, ImpersonateAndCallback, "(" P "Lcom/calvodex/fap/common/server/datasearch/DataSearchHandler;" E S S ")" P, a, b, d, f, g); }
FN(jobject, ImpersonateAndCallFileSearchHandler, jobject a, jobject b, jobject d) { CALL(Object, ImpersonateAndCallFileSearchHandler, "(" P "Lcom/calvodex/fap/common/server/datasearch/FileSearchTask;" E ")" P, a, b, d); }
FN(jobject, GetserverDrives, jobject a, jobject b, jstring d) { CALL(Object, GetserverDrives, "(" P E S ")" A, a, b, d); }
FN(jboolean, VerifyServer, jobject a, jobject b, jstring d) { CALL(Boolean, VerifyServer, "(" P E S ")Z", a, b, d); }
FN(jboolean, InstallAgent, jstring a, jstring b, jstring d, jstring f, jstring g, jstring h) { CALL(Boolean, InstallAgent, "(" S S S S S S ")Z", a, b, d, f, g, h); }
FN(jboolean, UninstallAgent, jstring a, jstring b, jstring d, jstring f) { CALL(Boolean, UninstallAgent, "(" S S S S ")Z", a, b, d, f); }
FN(jobject, GetAgentRegistry, jstring a, jstring b, jstring d, jstring f, jstring g) { CALL(Object, GetAgentRegistry, "(" S S S S S ")" A, a, b, d, f, g); }
FN(jobject, ManageAgentService, jstring a, jstring b, jstring d, jstring f, jstring g, jint h) { CALL(Object, ManageAgentService, "(" S S S S S "I)" H, a, b, d, f, g, h); }
FN(jboolean, StartService, jstring a, jstring b) { CALL(Boolean, StartService, "(" S S ")Z", a, b); }
FN(jboolean, StartServiceWithAuthentication, jstring a, jstring b, jstring d, jstring f) { CALL(Boolean, StartServiceWithAuthentication, "(" S S S S ")Z", a, b, d, f); }
FN(jlong, GetSystemRAMSizeInBytes) { CALL(Long, GetSystemRAMSizeInBytes, "()J"); }
FN(void, InitializeClassIDs) { VCALL(InitializeClassIDs, "()V"); }
FN(void, CleanupClassIDs) { VCALL(CleanupClassIDs, "()V"); }
FN(jlong, GetLocaleID, jint a, jint b, jobject d) { CALL(Long, GetLocaleID, "(II" E ")J", a, b, d); }
FN(void, GetValidDomains) { VCALL(GetValidDomains, "()V"); }
FN(jobject, GetDCName, jstring a) { CALL(Object, GetDCName, "(" S ")" A, a); }
FN(jobject, GetDomainDetails, jobject a, jobject b) { CALL(Object, GetDomainDetails, "(" P E ")" P, a, b); }
FN(jobject, GetObjectProperties, jobject a, jstring b, jobject d, jobject f) { CALL(Object, GetObjectProperties, "(" P S A E ")" P, a, b, d, f); }
FN(jobject, GetObjectFromGUID, jobject a, jstring b, jobject d, jobject f) { CALL(Object, GetObjectFromGUID, "(" P S A E ")" P, a, b, d, f); }
FN(void, GetObjects, jobject a, jstring b, jobject d, jstring f, jobject g, jobject h) { VCALL(GetObjects, "(" P S A S L E ")V", a, b, d, f, g, h); }
FN(jobject, GetObjectsWithOutListener, jobject a, jstring b, jobject d, jstring f, jobject g) { CALL(Object, GetObjectsWithOutListener, "(" P S A S E ")" A, a, b, d, f, g); }
FN(void, GetGroupBasedUsers, jobject a, jstring b, jstring d, jobject f, jobject g, jobject h) { VCALL(GetGroupBasedUsers, "(" P S S A L E ")V", a, b, d, f, g, h); }
FN(void, GetAllGroups, jobject a, jstring b, jobject d, jobject f, jobject g) { VCALL(GetAllGroups, "(" P S A L E ")V", a, b, d, f, g); }
FN(void, GetUsers, jobject a, jstring b, jobject d, jobject f, jobject g) { VCALL(GetUsers, "(" P S A L E ")V", a, b, d, f, g); }
FN(jobject, GetGroups, jobject a, jobject b, jobject d) { CALL(Object, GetGroups, "(" P A E ")" A, a, b, d); }
FN(void, GetAllComputers, jobject a, jstring b, jobject d, jobject f, jobject g) { VCALL(GetAllComputers, "(" P S A L E ")V", a, b, d, f, g); }
FN(void, GetAllOUs, jobject a, jstring b, jobject d, jobject f, jobject g) { VCALL(GetAllOUs, "(" P S A L E ")V", a, b, d, f, g); }
FN(void, GetFilesAndFolders, jobject a, jstring b, jstring d, jstring f, jlong g, jobject h, jobject i, jobject j) { VCALL(GetFilesAndFolders, "(" P S S S "J" A L E ")V", a, b, d, f, g, h, i, j); }
FN(jobject, GetFolderPermissions, jstring a, jobject b) { CALL(Object, GetFolderPermissions, "(" S E ")" A, a, b); }
FN(jstring, GetValidDcName, jobject a, jobject b) { CALL(Object, GetValidDcName, "(" P E ")" S, a, b); }
FN(jobject, GetWindowsDirectory, jstring a, jstring b, jstring d, jstring f, jobjectArray g, jstring h, jobject i, jint j, jint k, jobjectArray l, jobjectArray n, jobject o) { CALL(Object, GetWindowsDirectory, "(" S S S S "[" S S H "II[[" S "[[I" E ")" A, a, b, d, f, g, h, i, j, k, l, n, o); }
FN(void, GetObjectsWithSid, jobject a, jstring b, jobject d, jstring f, jobject g, jobject h) { VCALL(GetObjectsWithSid, "(" P S A S L E ")V", a, b, d, f, g, h); }
FN(jboolean, CheckServerStatus, jobject a, jobject b) { CALL(Boolean, CheckServerStatus, "(" P E ")Z", a, b); }
FN(jobject, GetPermissions, jobject a, jstring b, jstring d, jobject f) { CALL(Object, GetPermissions, "(" P S S E ")" P, a, b, d, f); }
