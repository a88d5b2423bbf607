/* Stand-in for the game's native engine (C++, not in this repository).
 *
 * It implements every native method that the Java side of com.prilevio.EnterCity declares
 * (EnterGame, EnterGameRenderer, EnterGameSurfaceView, LEOMediaPlayer), prints each call it
 * receives through System.out as "engine: Name(args)", and answers the getters from the data
 * file engine.data beside it (the path in $ENGINE_DATA, else stubs/engine/engine.data from the
 * working directory). At render init it asks the Java side for the sound and font the data file
 * names and sends the sign-in request of its "signin" line, as the game would at its start.
 * It is not a game: it draws nothing and keeps no game state. Calls that repeat every frame or
 * every worker tick are printed once. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_LINES 128

static char *lines[MAX_LINES];
static int line_count = -1;

static void load_data(void)
{
	const char *path = getenv("ENGINE_DATA");
	char buf[1024];
	FILE *f;
	if (line_count >= 0)
		return;
	line_count = 0;
	f = fopen(path ? path : "stubs/engine/engine.data", "r");
	if (f == NULL)
		return;
	while (line_count < MAX_LINES && fgets(buf, sizeof buf, f) != NULL) {
		buf[strcspn(buf, "\r\n")] = 0;
		if (buf[0] != 0 && buf[0] != '#')
			lines[line_count++] = strdup(buf);
	}
	fclose(f);
}

/* The value of the n-th line "key=value" (n counts only lines with that key), or NULL. */
static const char *data(const char *key, int n)
{
	size_t len = strlen(key);
	int i;
	load_data();
	for (i = 0; i < line_count; i++)
		if (strncmp(lines[i], key, len) == 0 && lines[i][len] == '=' && n-- == 0)
			return lines[i] + len + 1;
	return NULL;
}

/* Field f (0-based) of the n-th neighbor line "id|nickname|facebook|latE6|lngE6", copied to out. */
static const char *neighbor(int n, int f, char *out, size_t size)
{
	const char *p = data("neighbor", n);
	size_t len;
	out[0] = 0;
	if (p == NULL)
		return out;
	while (f-- > 0 && p != NULL) {
		p = strchr(p, '|');
		if (p != NULL)
			p++;
	}
	if (p == NULL)
		return out;
	len = strcspn(p, "|");
	if (len >= size)
		len = size - 1;
	memcpy(out, p, len);
	out[len] = 0;
	return out;
}

/* A decimal number such as "-37.5", read without the C locale's decimal separator. */
static double num(const char *s)
{
	double v = 0, scale = 1;
	int neg = *s == '-';
	if (neg)
		s++;
	for (; *s >= '0' && *s <= '9'; s++)
		v = v * 10 + (*s - '0');
	if (*s == '.')
		for (s++; *s >= '0' && *s <= '9'; s++)
			v += (*s - '0') * (scale /= 10);
	return neg ? -v : v;
}

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[4096];
	va_list ap;
	jclass system;
	jobject out;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	system = (*env)->FindClass(env, "java/lang/System");
	out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, out,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V"),
		(*env)->NewStringUTF(env, buf));
}

/* Java string as UTF-8 into out ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *out, size_t size)
{
	const char *c;
	if (s == NULL) {
		snprintf(out, size, "null");
		return out;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "\"%s\"", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return out;
}

static jstring jstr(JNIEnv *env, const char *s)
{
	return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

static void call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m;
	va_list ap;
	if (c == NULL)
		return;
	m = (*env)->GetStaticMethodID(env, c, name, sig);
	if (m == NULL)
		return;
	va_start(ap, sig);
	if (sig[strlen(sig) - 1] == 'V')
		(*env)->CallStaticVoidMethodV(env, c, m, ap);
	else
		(*env)->CallStaticIntMethodV(env, c, m, ap);
	va_end(ap);
}

#define PKG(name) Java_com_prilevio_EnterCity_##name
#define ONCE(env, text) do { static int seen; if (!seen++) say(env, "engine: " text " (repeats not printed)"); } while (0)

/* ---- EnterGameRenderer ---- */

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppRenderInit)(JNIEnv *env, jclass c, jint w, jint h)
{
	const char *sound = data("sound", 0), *font = data("font", 0), *signin = data("signin", 0);
	say(env, "engine: AppRenderInit(%d, %d)", w, h);
	if (sound != NULL)
		call_static(env, "com/prilevio/EnterCity/LEOMediaPlayer", "MediaMsgFromNative", "(IILjava/lang/String;)I",
			0, 0, (*env)->NewStringUTF(env, sound));
	if (font != NULL)
		call_static(env, "com/prilevio/EnterCity/LEOTextBox", "LoadFont", "(ILjava/lang/String;)I",
			0, (*env)->NewStringUTF(env, font));
	if (signin != NULL)
		call_static(env, "com/prilevio/EnterCity/EnterGame", "MsgFromNative", "(IILjava/lang/String;)I",
			300, 0, (*env)->NewStringUTF(env, signin));
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppRenderResize)(JNIEnv *env, jclass c, jint w, jint h)
{
	say(env, "engine: AppRenderResize(%d, %d)", w, h);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppMouseDown)(JNIEnv *env, jobject o, jint x, jint y)
{
	say(env, "engine: AppMouseDown(%d, %d)", x, y);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppMouseUp)(JNIEnv *env, jobject o, jint x, jint y)
{
	say(env, "engine: AppMouseUp(%d, %d)", x, y);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppMouseMove)(JNIEnv *env, jobject o, jint x, jint y)
{
	say(env, "engine: AppMouseMove(%d, %d)", x, y);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppScaleStart)(JNIEnv *env, jobject o, jint x, jint y, jint s)
{
	say(env, "engine: AppScaleStart(%d, %d, %d)", x, y, s);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppScaleEvent)(JNIEnv *env, jobject o, jint x, jint y, jint s)
{
	say(env, "engine: AppScaleEvent(%d, %d, %d)", x, y, s);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppScaleEnd)(JNIEnv *env, jobject o, jint x, jint y, jint s)
{
	say(env, "engine: AppScaleEnd(%d, %d, %d)", x, y, s);
}

JNIEXPORT void JNICALL PKG(EnterGameRenderer_AppTimer)(JNIEnv *env, jobject o)
{
	ONCE(env, "AppTimer()");
}

/* ---- EnterGameSurfaceView ---- */

JNIEXPORT void JNICALL PKG(EnterGameSurfaceView_threadNetworkMain)(JNIEnv *env, jobject o)
{
	ONCE(env, "threadNetworkMain()");
}

JNIEXPORT void JNICALL PKG(EnterGameSurfaceView_threadDBMain)(JNIEnv *env, jobject o)
{
	ONCE(env, "threadDBMain()");
}

/* ---- LEOMediaPlayer ---- */

JNIEXPORT void JNICALL PKG(LEOMediaPlayer_MediaPlayerNativeListener)(JNIEnv *env, jclass c, jint code, jstring msg)
{
	char m[1024];
	say(env, "engine: MediaPlayerNativeListener(%d, %s)", code, str(env, msg, m, sizeof m));
}

/* ---- EnterGame ---- */

JNIEXPORT void JNICALL PKG(EnterGame_AskMessage2Game)(JNIEnv *env, jobject o, jint what, jint arg, jstring text)
{
	char t[3072];
	say(env, "engine: AskMessage2Game(%d, %d, %s)", what, arg, str(env, text, t, sizeof t));
}

JNIEXPORT void JNICALL PKG(EnterGame_AskMessage2GameLocation)(JNIEnv *env, jclass c, jint what, jstring lat, jstring lng)
{
	char a[256], b[256];
	say(env, "engine: AskMessage2GameLocation(%d, %s, %s)", what, str(env, lat, a, sizeof a), str(env, lng, b, sizeof b));
}

JNIEXPORT void JNICALL PKG(EnterGame_AppKeypadResult)(JNIEnv *env, jclass c, jstring text)
{
	char t[2048];
	say(env, "engine: AppKeypadResult(%s)", str(env, text, t, sizeof t));
}

JNIEXPORT jstring JNICALL PKG(EnterGame_AppGetString)(JNIEnv *env, jclass c, jstring key)
{
	char k[256], name[300];
	const char *s;
	str(env, key, k, sizeof k);
	say(env, "engine: AppGetString(%s)", k);
	if (key == NULL)
		return NULL;
	s = (*env)->GetStringUTFChars(env, key, NULL);
	snprintf(name, sizeof name, "string.%s", s);
	(*env)->ReleaseStringUTFChars(env, key, s);
	return jstr(env, data(name, 0));
}

JNIEXPORT void JNICALL PKG(EnterGame_AppPause)(JNIEnv *env, jclass c)
{
	say(env, "engine: AppPause()");
}

JNIEXPORT void JNICALL PKG(EnterGame_AppResume)(JNIEnv *env, jclass c)
{
	say(env, "engine: AppResume()");
}

JNIEXPORT void JNICALL PKG(EnterGame_AppDestroy)(JNIEnv *env, jclass c)
{
	say(env, "engine: AppDestroy()");
}

JNIEXPORT void JNICALL PKG(EnterGame_AppSetMarketCode)(JNIEnv *env, jclass c, jint code)
{
	say(env, "engine: AppSetMarketCode(%d)", code);
}

JNIEXPORT void JNICALL PKG(EnterGame_AppSetTIDInfo)(JNIEnv *env, jclass c, jstring tid)
{
	char t[512];
	say(env, "engine: AppSetTIDInfo(%s)", str(env, tid, t, sizeof t));
}

JNIEXPORT void JNICALL PKG(EnterGame_AppSetProfileImage)(JNIEnv *env, jclass c, jbyteArray png)
{
	say(env, "engine: AppSetProfileImage(%d bytes)", png == NULL ? -1 : (int)(*env)->GetArrayLength(env, png));
}

JNIEXPORT jint JNICALL PKG(EnterGame_GetNeighborCnt)(JNIEnv *env, jclass c)
{
	int n = 0;
	while (data("neighbor", n) != NULL)
		n++;
	ONCE(env, "GetNeighborCnt()");
	return n;
}

JNIEXPORT jint JNICALL PKG(EnterGame_GetNeighborLat)(JNIEnv *env, jclass c, jint i)
{
	char v[64];
	return atoi(neighbor(i, 3, v, sizeof v));
}

JNIEXPORT jint JNICALL PKG(EnterGame_GetNeighborLng)(JNIEnv *env, jclass c, jint i)
{
	char v[64];
	return atoi(neighbor(i, 4, v, sizeof v));
}

JNIEXPORT jstring JNICALL PKG(EnterGame_GetNeighborId)(JNIEnv *env, jclass c, jint i)
{
	char v[256];
	return jstr(env, neighbor(i, 0, v, sizeof v));
}

JNIEXPORT jstring JNICALL PKG(EnterGame_GetNeighborNickname)(JNIEnv *env, jclass c, jint i)
{
	char v[256];
	return jstr(env, neighbor(i, 1, v, sizeof v));
}

JNIEXPORT jstring JNICALL PKG(EnterGame_GetNeighborFacebook)(JNIEnv *env, jclass c, jint i)
{
	char v[256];
	return jstr(env, neighbor(i, 2, v, sizeof v));
}

JNIEXPORT jstring JNICALL PKG(EnterGame_GetThumbnailBaseURL)(JNIEnv *env, jclass c)
{
	return jstr(env, data("thumbnail", 0));
}

JNIEXPORT jdouble JNICALL PKG(EnterGame_GetMyLocationLat)(JNIEnv *env, jclass c)
{
	const char *v = data("mylocation", 0);
	return v == NULL ? 0 : num(v);
}

JNIEXPORT jdouble JNICALL PKG(EnterGame_GetMyLocationLng)(JNIEnv *env, jclass c)
{
	const char *v = data("mylocation", 0);
	v = v == NULL ? NULL : strchr(v, ',');
	return v == NULL ? 0 : num(v + 1);
}

JNIEXPORT void JNICALL PKG(EnterGame_GoNeighborCity)(JNIEnv *env, jclass c, jstring id)
{
	char t[256];
	say(env, "engine: GoNeighborCity(%s)", str(env, id, t, sizeof t));
}
