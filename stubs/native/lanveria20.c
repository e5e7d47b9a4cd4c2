/*
 * Stand-in for the game's native engine liblanveria20 (the Lua engine that com.lanveria.made.AppActivity
 * loads). The real engine is not in the project; this library implements only AppActivity's native
 * methods, as a typed store that the Java side can read back:
 *   - sys values by name and dict values by file and name, each an int, a double or a string; a getter
 *     returns the caller's default (or null) when the value is absent or of another type; a setter
 *     returns 0; a null string clears the value; dictDelete drops a whole file.
 *   - callLua(name) records the call: sys string "lua.last_call" holds the last name and sys int
 *     "lua.call_count" the number of calls; it returns 0.
 *   - nativeCloseIme(bytes, len) keeps the entered text as sys string "ime.text".
 *   - sys strings "storage_images" and "storage_audio", when nothing has set them, answer the folders
 *     "images" and "audio" under dict "android_app_info" value "files_path" (the real engine reads them
 *     from its own config).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

enum { T_INT, T_DOUBLE, T_STRING };

struct entry {
	char *file; /* "" for sys values */
	char *name;
	int type;
	int i;
	double d;
	char *s;
	jsize len;
	struct entry *next;
};

static struct entry *store;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct entry *find(const char *file, const char *name) {
	for (struct entry *e = store; e; e = e->next)
		if (!strcmp(e->file, file) && !strcmp(e->name, name))
			return e;
	return NULL;
}

static void free_entry(struct entry *e) {
	free(e->file);
	free(e->name);
	free(e->s);
	free(e);
}

static void drop(const char *file, const char *name) {
	for (struct entry **p = &store; *p;) {
		struct entry *e = *p;
		if (!strcmp(e->file, file) && (!name || !strcmp(e->name, name))) {
			*p = e->next;
			free_entry(e);
		} else {
			p = &e->next;
		}
	}
}

/* The entry for file/name, emptied and given the type; created when absent. */
static struct entry *put(const char *file, const char *name, int type) {
	struct entry *e = find(file, name);
	if (!e) {
		e = calloc(1, sizeof *e);
		e->file = strdup(file);
		e->name = strdup(name);
		e->next = store;
		store = e;
	}
	free(e->s);
	e->s = NULL;
	e->type = type;
	return e;
}

static void put_bytes(const char *file, const char *name, const char *bytes, jsize len) {
	struct entry *e = put(file, name, T_STRING);
	e->s = malloc(len + 1);
	memcpy(e->s, bytes, len);
	e->s[len] = 0;
	e->len = len;
}

/* Java strings in and out as modified UTF-8, the JNI way. */
static char *chars(JNIEnv *env, jstring s) {
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

#define NAMES(file, name)                                                                                \
	char *f = file ? chars(env, file) : strdup("");                                                  \
	char *n = chars(env, name);                                                                      \
	pthread_mutex_lock(&lock)
#define DONE()                                                                                           \
	pthread_mutex_unlock(&lock);                                                                     \
	free(f);                                                                                         \
	free(n)

static jdouble get_double(JNIEnv *env, jstring file, jstring name, jdouble def) {
	NAMES(file, name);
	struct entry *e = find(f, n);
	jdouble r = e && e->type == T_DOUBLE ? e->d : def;
	DONE();
	return r;
}

static jint get_int(JNIEnv *env, jstring file, jstring name, jint def) {
	NAMES(file, name);
	struct entry *e = find(f, n);
	jint r = e && e->type == T_INT ? e->i : def;
	DONE();
	return r;
}

static jint set_double(JNIEnv *env, jstring file, jstring name, jdouble value) {
	NAMES(file, name);
	put(f, n, T_DOUBLE)->d = value;
	DONE();
	return 0;
}

static jint set_int(JNIEnv *env, jstring file, jstring name, jint value) {
	NAMES(file, name);
	put(f, n, T_INT)->i = value;
	DONE();
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_lanveria_made_AppActivity_sysGetDouble(JNIEnv *env, jclass c, jstring name, jdouble def) {
	return get_double(env, NULL, name, def);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_sysGetInt(JNIEnv *env, jclass c, jstring name, jint def) {
	return get_int(env, NULL, name, def);
}

JNIEXPORT jstring JNICALL Java_com_lanveria_made_AppActivity_sysGetString(JNIEnv *env, jclass c, jstring name) {
	NAMES(NULL, name);
	struct entry *e = find(f, n);
	char *value = e && e->type == T_STRING ? strdup(e->s) : NULL;
	if (!value && (!strcmp(n, "storage_images") || !strcmp(n, "storage_audio"))) {
		struct entry *files = find("android_app_info", "files_path");
		if (files && files->type == T_STRING) {
			const char *folder = strcmp(n, "storage_images") ? "/audio" : "/images";
			value = malloc(files->len + strlen(folder) + 1);
			strcpy(value, files->s);
			strcat(value, folder);
		}
	}
	DONE();
	jstring r = value ? (*env)->NewStringUTF(env, value) : NULL;
	free(value);
	return r;
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_sysSetDouble(JNIEnv *env, jclass c, jstring name, jdouble value) {
	return set_double(env, NULL, name, value);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_sysSetInt(JNIEnv *env, jclass c, jstring name, jint value) {
	return set_int(env, NULL, name, value);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_sysSetString(JNIEnv *env, jclass c, jstring name, jstring value) {
	char *v = value ? chars(env, value) : NULL;
	NAMES(NULL, name);
	if (v)
		put_bytes(f, n, v, strlen(v));
	else
		drop(f, n);
	DONE();
	free(v);
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_lanveria_made_AppActivity_dictGetDouble(JNIEnv *env, jclass c, jstring file, jstring name, jdouble def) {
	return get_double(env, file, name, def);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_dictGetInt(JNIEnv *env, jclass c, jstring file, jstring name, jint def) {
	return get_int(env, file, name, def);
}

JNIEXPORT jbyteArray JNICALL Java_com_lanveria_made_AppActivity_dictGetString(JNIEnv *env, jclass c, jstring file, jstring name) {
	NAMES(file, name);
	struct entry *e = find(f, n);
	jbyteArray r = NULL;
	if (e && e->type == T_STRING) {
		r = (*env)->NewByteArray(env, e->len);
		(*env)->SetByteArrayRegion(env, r, 0, e->len, (const jbyte *) e->s);
	}
	DONE();
	return r;
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_dictSetDouble(JNIEnv *env, jclass c, jstring file, jstring name, jdouble value) {
	return set_double(env, file, name, value);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_dictSetInt(JNIEnv *env, jclass c, jstring file, jstring name, jint value) {
	return set_int(env, file, name, value);
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_dictSetString(JNIEnv *env, jclass c, jstring file, jstring name, jbyteArray value) {
	jsize len = value ? (*env)->GetArrayLength(env, value) : 0;
	jbyte *bytes = value ? (*env)->GetByteArrayElements(env, value, NULL) : NULL;
	NAMES(file, name);
	if (value)
		put_bytes(f, n, (const char *) bytes, len);
	else
		drop(f, n);
	DONE();
	if (value)
		(*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_dictDelete(JNIEnv *env, jclass c, jstring file) {
	char *f = chars(env, file);
	pthread_mutex_lock(&lock);
	drop(f, NULL);
	pthread_mutex_unlock(&lock);
	free(f);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lanveria_made_AppActivity_callLua(JNIEnv *env, jclass c, jstring name) {
	char *n = chars(env, name);
	pthread_mutex_lock(&lock);
	put_bytes("", "lua.last_call", n, strlen(n));
	struct entry *count = find("", "lua.call_count");
	int calls = count && count->type == T_INT ? count->i : 0;
	put("", "lua.call_count", T_INT)->i = calls + 1;
	pthread_mutex_unlock(&lock);
	free(n);
	return 0;
}

JNIEXPORT void JNICALL Java_com_lanveria_made_AppActivity_nativeCloseIme(JNIEnv *env, jclass c, jbyteArray text, jint len) {
	jbyte *bytes = (*env)->GetByteArrayElements(env, text, NULL);
	pthread_mutex_lock(&lock);
	put_bytes("", "ime.text", (const char *) bytes, len);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, text, bytes, JNI_ABORT);
}
