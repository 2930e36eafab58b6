/*
 * Stand-in for the cocos2d-x engine's native library libcocos2dcpp. It holds every native method
 * that the Java side declares; each reports its call and its arguments through android.util.Log
 * under the tag "cocos2dcpp", so a run or a test reads what the engine was told.
 */
#include <jni.h>
#include <stdio.h>

/* String.valueOf(obj), or Arrays.toString(obj) for an object array. */
static jstring text(JNIEnv *env, jobject obj, int isArray)
{
	jclass cls = (*env)->FindClass(env, isArray ? "java/util/Arrays" : "java/lang/String");
	jmethodID m = (*env)->GetStaticMethodID(env, cls, isArray ? "toString" : "valueOf",
			isArray ? "([Ljava/lang/Object;)Ljava/lang/String;" : "(Ljava/lang/Object;)Ljava/lang/String;");
	return (jstring)(*env)->CallStaticObjectMethod(env, cls, m, obj);
}

/* Logs head followed by each of the n objects, separated by spaces. */
static void report(JNIEnv *env, const char *head, int n, jobject *objs, const int *isArray)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring space = (*env)->NewStringUTF(env, " ");
	jstring msg = (*env)->NewStringUTF(env, head);
	for (int i = 0; i < n; i++)
	{
		msg = (jstring)(*env)->CallObjectMethod(env, msg, concat, space);
		msg = (jstring)(*env)->CallObjectMethod(env, msg, concat, text(env, objs[i], isArray && isArray[i]));
	}
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), msg);
}

static void reportInts(JNIEnv *env, const char *call, int n, const int *values)
{
	char head[128];
	int len = snprintf(head, sizeof head, "%s", call);
	for (int i = 0; i < n; i++)
		len += snprintf(head + len, sizeof head - len, " %d", values[i]);
	report(env, head, 0, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_melnelia_OnePiece_OnePiece_JumpToPage(JNIEnv *env, jobject self, jint jumpId)
{
	int v[] = { jumpId };
	reportInts(env, "OnePiece.JumpToPage", 1, v);
}

JNIEXPORT void JNICALL Java_com_melnelia_OnePiece_OnePiece_InitAssetManager(JNIEnv *env, jobject self, jobject assetManager)
{
	jobject o[] = { assetManager };
	report(env, "OnePiece.InitAssetManager", 1, o, NULL);
}

JNIEXPORT void JNICALL Java_com_melnelia_Pay_IapPay_payCallback(JNIEnv *env, jobject self, jint payResult)
{
	int v[] = { payResult };
	reportInts(env, "IapPay.payCallback", 1, v);
}

JNIEXPORT void JNICALL Java_com_melnelia_Pay_TelcomPay_payCallback(JNIEnv *env, jobject self, jint payId)
{
	int v[] = { payId };
	reportInts(env, "TelcomPay.payCallback", 1, v);
}

JNIEXPORT void JNICALL Java_com_melnelia_Pay_UniPay_payCallback(JNIEnv *env, jobject self, jint payId, jint flag, jstring desc)
{
	char head[64];
	snprintf(head, sizeof head, "UniPay.payCallback %d %d", payId, flag);
	jobject o[] = { desc };
	report(env, head, 1, o, NULL);
}

JNIEXPORT void JNICALL Java_platform_sinaweibo_manager_SinaWeiboManager_loginCallBack(JNIEnv *env, jobject self,
		jint errCode, jstring uid, jstring screenName, jstring avatarLarge)
{
	char head[64];
	snprintf(head, sizeof head, "SinaWeiboManager.loginCallBack %d", errCode);
	jobject o[] = { uid, screenName, avatarLarge };
	report(env, head, 3, o, NULL);
}

JNIEXPORT void JNICALL Java_platform_sinaweibo_manager_SinaWeiboManager_logoutCallBack(JNIEnv *env, jobject self, jint errCode)
{
	int v[] = { errCode };
	reportInts(env, "SinaWeiboManager.logoutCallBack", 1, v);
}

JNIEXPORT void JNICALL Java_platform_sinaweibo_manager_SinaWeiboManager_getFriendsBilateralIdsCallBack(JNIEnv *env,
		jobject self, jobject friendList)
{
	jobject o[] = { friendList };
	report(env, "SinaWeiboManager.getFriendsBilateralIdsCallBack", 1, o, NULL);
}

JNIEXPORT void JNICALL Java_platform_system_manager_SystemManager_ButtonClick(JNIEnv *env, jobject self, jint methodID, jint itemID)
{
	int v[] = { methodID, itemID };
	reportInts(env, "SystemManager.ButtonClick", 2, v);
}

JNIEXPORT void JNICALL Java_platform_system_manager_SystemManager_getCommonInfoCallBack(JNIEnv *env, jobject self,
		jobjectArray commonInfo, jobject imeiList, jobject imsiList)
{
	jobject o[] = { commonInfo, imeiList, imsiList };
	int isArray[] = { 1, 0, 0 };
	report(env, "SystemManager.getCommonInfoCallBack", 3, o, isArray);
}
