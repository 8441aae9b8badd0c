/*
 * Stand-in for the native scan engine libacs, which can't be had. It implements AcsNative's
 * native methods over a plain signature database: one entry a line, "marker<TAB>name<TAB>rating"
 * (rating 1 safe .. 4 malicious, '#' starts a comment). acsScan reports one ThreatInfo for each
 * entry whose marker bytes occur in the scanned file and whose rating the filter keeps
 * (AcsNative$ScanFilter: 1 malicious, 2 high risk, 4 low risk).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct { char *marker; size_t length; char *name; int rating; } entry;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static entry *entries;
static int count = -1; /* -1: no database loaded */
static char *db_path;
static int filter = 7;

static void free_entries(void) {
    for (int i = 0; i < count; i++) { free(entries[i].marker); free(entries[i].name); }
    free(entries);
    entries = NULL;
    count = -1;
}

static int load(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return 1;
    free_entries();
    count = 0;
    char line[1024];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        char *name = strchr(line, '\t');
        char *rating = name ? strchr(name + 1, '\t') : NULL;
        if (line[0] == '#' || !rating || name == line) continue;
        *name++ = 0;
        *rating++ = 0;
        entries = realloc(entries, (count + 1) * sizeof(entry));
        entries[count] = (entry) { strdup(line), strlen(line), strdup(name), atoi(rating) };
        count++;
    }
    fclose(f);
    return 0;
}

static int kept(int rating) {
    int bit = rating == 4 ? 1 : rating == 3 ? 2 : rating == 2 ? 4 : 0;
    return (filter & bit) != 0;
}

JNIEXPORT jstring JNICALL Java_com_baidu_security_acs_AcsNative_acsVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1");
}

JNIEXPORT jint JNICALL Java_com_baidu_security_acs_AcsNative_acsInitialize(JNIEnv *env, jobject self, jstring dir) {
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    struct stat st;
    int ok = stat(path, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, dir, path);
    return ok ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_baidu_security_acs_AcsNative_acsSetFilter(JNIEnv *env, jobject self, jint value) {
    filter = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_security_acs_AcsNative_acsSetMode(JNIEnv *env, jobject self, jint mode) {
    return mode > 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_baidu_security_acs_AcsNative_acsUpdateDatabase(JNIEnv *env, jobject self, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    pthread_mutex_lock(&lock);
    int result = load(path);
    if (result == 0) { free(db_path); db_path = strdup(path); }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result;
}

/* Closing drops the loaded entries; the next scan opens the database again. */
JNIEXPORT void JNICALL Java_com_baidu_security_acs_AcsNative_acsCloseDatabase(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    free_entries();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_baidu_security_acs_AcsNative_acsRelease(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    free_entries();
    free(db_path);
    db_path = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL Java_com_baidu_security_acs_AcsNative_acsScan(JNIEnv *env, jobject self, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *data = malloc(size > 0 ? size : 1);
    size = fread(data, 1, size, f);
    fclose(f);

    jclass type = (*env)->FindClass(env, "com/baidu/security/acs/ThreatInfo");
    jfieldID nameField = (*env)->GetFieldID(env, type, "name", "Ljava/lang/String;");
    jfieldID ratingField = (*env)->GetFieldID(env, type, "rating", "I");
    jobject found[64];
    int n = 0;
    pthread_mutex_lock(&lock);
    if (count < 0 && db_path) load(db_path);
    for (int i = 0; i < count && n < 64; i++) {
        if (!kept(entries[i].rating) || !memmem(data, size, entries[i].marker, entries[i].length)) continue;
        jobject threat = (*env)->AllocObject(env, type);
        (*env)->SetObjectField(env, threat, nameField, (*env)->NewStringUTF(env, entries[i].name));
        (*env)->SetIntField(env, threat, ratingField, entries[i].rating);
        found[n++] = threat;
    }
    pthread_mutex_unlock(&lock);
    free(data);
    if (n == 0) return NULL;
    jobjectArray result = (*env)->NewObjectArray(env, n, type, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, result, i, found[i]);
    return result;
}
