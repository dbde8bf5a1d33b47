/*
 * Stands in for the eG web adapter reporter libraries eg_reptr_total, eg_reptr_site and eg_reptr_cat
 * (the native side of WebServerTest, WebSiteTest and WebSiteTransactionTest), which read the request
 * counters that the web adapter plugin of a web server (mod_zenrero, lib_eg_ssl) keeps in System V
 * shared memory.
 *
 * Here the shared memory segment of id N is the file $EG_WEBADAPTER_DIR/shm.N (default /tmp) in which
 * a person writes the requests the web server served, one a line:
 *     host uri status bytes_sent bytes_received response_seconds [aborted]
 *     www.shop.com /cart/add.jsp 200 5120 312 0.25
 * ('#' starts a comment). checkShmid() attaches the segment: it takes the requests added since the
 * last attach (the counters of one measure period) and fails (-1) if the file is not there.
 * sendConfigInfo() records a web site (its name, aliases, transactions and their URL patterns, shell
 * wildcards) at an index, as the plugin would; getResult() adds up the requests of the period:
 *   total:  [0] connections (one a request) [1] requests [2] aborted [3] errors (status >= 400)
 *           [4] bytes sent [5] bytes received [6] - [7] 3xx [8] 4xx [9] 5xx
 *   site:   the same for the requests whose host is the site or one of its aliases
 *   cat:    per transaction of the site (the first whose pattern matches the URI): [0] requests
 *           [1] errors [2] aborted [3] bytes sent [4] average response time (s) [5] current (0)
 *
 * Built by the Maven build (exec-maven-plugin, gcc) three times, with -DREPTR_TOTAL, -DREPTR_SITE and
 * -DREPTR_CAT, into target/native/libeg_reptr_{total,site,cat}.so; run the tests with
 * -Djava.library.path=target/native.
 */
#include <jni.h>
#include <fnmatch.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define MAX_SITES 64
#define MAX_NAMES 32

typedef struct {
	char host[256], uri[1024];
	int status, aborted;
	double sent, received, seconds;
} request_t;

typedef struct {
	char *name, *aliases[MAX_NAMES], *cats[MAX_NAMES], *patterns[MAX_NAMES];
	int aliasCount, catCount;
} site_t;

/* a segment: where the next attach reads on, and the sites sent to it */
typedef struct segment {
	int shmid;
	long offset;
	site_t sites[MAX_SITES];
	struct segment *next;
} segment_t;

/* an attach: the requests of one period */
typedef struct attach {
	segment_t *seg;
	request_t *requests;
	int count;
	struct attach *next;
} attach_t;

static segment_t *segments;
static attach_t *attaches;

static segment_t *segment(int shmid)
{
	segment_t *s;
	for (s = segments; s; s = s->next)
		if (s->shmid == shmid)
			return s;
	s = calloc(1, sizeof(segment_t));
	s->shmid = shmid;
	s->next = segments;
	segments = s;
	return s;
}

static attach_t *attached(jlong ptr)
{
	attach_t *a;
	for (a = attaches; a; a = a->next)
		if ((jlong) (intptr_t) a == ptr)
			return a;
	return NULL;
}

static jlong attach(int shmid)
{
	char path[4096], line[2048], aborted[64];
	const char *dir = getenv("EG_WEBADAPTER_DIR");
	segment_t *seg = segment(shmid);
	attach_t *a;
	FILE *f;
	int size = 0;
	snprintf(path, sizeof path, "%s/shm.%d", dir ? dir : "/tmp", shmid);
	if (!(f = fopen(path, "r")))
		return -1;
	fseek(f, 0, SEEK_END);
	if (ftell(f) < seg->offset)	/* written anew: a new segment */
		seg->offset = 0;
	fseek(f, seg->offset, SEEK_SET);
	a = calloc(1, sizeof(attach_t));
	a->seg = seg;
	while (fgets(line, sizeof line, f)) {
		request_t r;
		int n;
		if (!strchr(line, '\n') && !feof(f))
			continue;
		memset(&r, 0, sizeof r);
		aborted[0] = 0;
		n = sscanf(line, "%255s %1023s %d %lf %lf %lf %63s", r.host, r.uri, &r.status, &r.sent, &r.received, &r.seconds, aborted);
		if (n < 6 || r.host[0] == '#')
			continue;
		r.aborted = aborted[0] != 0;
		if (a->count == size) {
			size = size ? 2 * size : 64;
			a->requests = realloc(a->requests, size * sizeof(request_t));
		}
		a->requests[a->count++] = r;
	}
	seg->offset = ftell(f);
	fclose(f);
	a->next = attaches;
	attaches = a;
	return (jlong) (intptr_t) a;
}

static jboolean detach(jlong ptr)
{
	attach_t **p;
	for (p = &attaches; *p; p = &(*p)->next)
		if ((jlong) (intptr_t) *p == ptr) {
			attach_t *a = *p;
			*p = a->next;
			free(a->requests);
			free(a);
			return JNI_TRUE;
		}
	return JNI_FALSE;
}

/* adds a request to a total/site result */
static void count(const request_t *r, double *v)
{
	v[0] += 1;
	v[1] += 1;
	v[2] += r->aborted;
	v[3] += r->status >= 400;
	v[4] += r->sent;
	v[5] += r->received;
	v[7] += r->status >= 300 && r->status < 400;
	v[8] += r->status >= 400 && r->status < 500;
	v[9] += r->status >= 500;
}

#if defined(REPTR_SITE) || defined(REPTR_CAT)
static char *text(JNIEnv *env, jstring s)
{
	const char *c;
	char *copy;
	if (!s)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

static int texts(JNIEnv *env, jobjectArray a, int n, char **out)
{
	int i, len = a ? (*env)->GetArrayLength(env, a) : 0;
	if (n > len)
		n = len;
	if (n > MAX_NAMES)
		n = MAX_NAMES;
	for (i = 0; i < n; i++)
		out[i] = text(env, (jstring) (*env)->GetObjectArrayElement(env, a, i));
	return n;
}

static jboolean configure(JNIEnv *env, jint index, jobjectArray cats, jobjectArray patterns, jint catCount,
	jint shmid, jstring site, jobjectArray aliases, jint aliasCount)
{
	segment_t *seg = segment(shmid);
	site_t *s;
	int i;
	if (index < 0 || index >= MAX_SITES || !site)
		return JNI_FALSE;
	s = &seg->sites[index];
	free(s->name);
	for (i = 0; i < s->aliasCount; i++)
		free(s->aliases[i]);
	for (i = 0; i < s->catCount; i++) {
		free(s->cats[i]);
		free(s->patterns[i]);
	}
	s->name = text(env, site);
	s->aliasCount = texts(env, aliases, aliasCount, s->aliases);
	s->catCount = texts(env, cats, catCount, s->cats);
	texts(env, patterns, s->catCount, s->patterns);
	return JNI_TRUE;
}

/* true if the request's host (without port) is the site or one of its aliases */
static int ofSite(const request_t *r, const site_t *s)
{
	char host[256];
	int i;
	strcpy(host, r->host);
	if (strchr(host, ':'))
		*strchr(host, ':') = 0;
	if (s->name && !strcasecmp(host, s->name))
		return 1;
	for (i = 0; i < s->aliasCount; i++)
		if (s->aliases[i] && !strcasecmp(host, s->aliases[i]))
			return 1;
	return 0;
}
#endif

#ifdef REPTR_TOTAL
JNIEXPORT jlong JNICALL Java_WebServerTest_checkShmid(JNIEnv *env, jobject o, jint shmid)
{
	return attach(shmid);
}

JNIEXPORT jboolean JNICALL Java_WebServerTest_detachSharedId(JNIEnv *env, jobject o, jlong ptr)
{
	return detach(ptr);
}

JNIEXPORT jboolean JNICALL Java_WebServerTest_sendConfigInfo(JNIEnv *env, jobject o, jint shmid, jlong ptr, jint period)
{
	return attached(ptr) != NULL;
}

JNIEXPORT jboolean JNICALL Java_WebServerTest_getResult(JNIEnv *env, jobject o, jdoubleArray result, jint fields, jint shmid, jlong ptr)
{
	attach_t *a = attached(ptr);
	double v[10] = {0};
	int i, n = (*env)->GetArrayLength(env, result);
	if (!a)
		return JNI_FALSE;
	for (i = 0; i < a->count; i++)
		count(&a->requests[i], v);
	(*env)->SetDoubleArrayRegion(env, result, 0, n < 10 ? n : 10, v);
	return JNI_TRUE;
}
#endif

#ifdef REPTR_SITE
JNIEXPORT jlong JNICALL Java_WebSiteTest_checkShmid(JNIEnv *env, jobject o, jint shmid)
{
	return attach(shmid);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTest_detachSharedId(JNIEnv *env, jobject o, jlong ptr)
{
	return detach(ptr);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTest_sendConfigInfo(JNIEnv *env, jobject o, jint index, jobjectArray cats,
	jobjectArray patterns, jint catCount, jint shmid, jint period, jstring site, jint numSites, jobjectArray aliases,
	jint aliasCount, jlong ptr)
{
	return attached(ptr) && configure(env, index, cats, patterns, catCount, shmid, site, aliases, aliasCount);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTest_getResult(JNIEnv *env, jobject o, jint index, jdoubleArray result,
	jint structs, jint shmid, jint lastSite, jlong ptr)
{
	attach_t *a = attached(ptr);
	double v[10] = {0};
	int i, n = (*env)->GetArrayLength(env, result);
	if (!a || index < 0 || index >= MAX_SITES || !a->seg->sites[index].name)
		return JNI_FALSE;
	for (i = 0; i < a->count; i++)
		if (ofSite(&a->requests[i], &a->seg->sites[index]))
			count(&a->requests[i], v);
	(*env)->SetDoubleArrayRegion(env, result, 0, n < 10 ? n : 10, v);
	return JNI_TRUE;
}
#endif

#ifdef REPTR_CAT
JNIEXPORT jlong JNICALL Java_WebSiteTransactionTest_checkShmid(JNIEnv *env, jobject o, jint shmid)
{
	return attach(shmid);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTransactionTest_detachSharedId(JNIEnv *env, jobject o, jlong ptr)
{
	return detach(ptr);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTransactionTest_sendConfigInfo(JNIEnv *env, jobject o, jint index, jobjectArray cats,
	jobjectArray patterns, jint catCount, jint shmid, jint period, jstring site, jint numSites, jobjectArray aliases,
	jint aliasCount, jlong ptr)
{
	return attached(ptr) && configure(env, index, cats, patterns, catCount, shmid, site, aliases, aliasCount);
}

JNIEXPORT jboolean JNICALL Java_WebSiteTransactionTest_getResult(JNIEnv *env, jobject o, jint index, jobjectArray result,
	jint catCount, jint structs, jint shmid, jint lastSite, jlong ptr)
{
	attach_t *a = attached(ptr);
	site_t *s;
	double v[MAX_NAMES][6];
	int i, c, rows;
	if (!a || index < 0 || index >= MAX_SITES || !a->seg->sites[index].name)
		return JNI_FALSE;
	s = &a->seg->sites[index];
	memset(v, 0, sizeof v);
	for (i = 0; i < a->count; i++) {
		request_t *r = &a->requests[i];
		if (!ofSite(r, s))
			continue;
		for (c = 0; c < s->catCount; c++)
			if (s->patterns[c] && fnmatch(s->patterns[c], r->uri, 0) == 0) {
				v[c][0] += 1;
				v[c][1] += r->status >= 400;
				v[c][2] += r->aborted;
				v[c][3] += r->sent;
				v[c][4] += r->seconds;
				break;
			}
	}
	rows = (*env)->GetArrayLength(env, result);
	for (c = 0; c < s->catCount && c < rows; c++) {
		jdoubleArray row = (jdoubleArray) (*env)->GetObjectArrayElement(env, result, c);
		int n = (*env)->GetArrayLength(env, row);
		if (v[c][0] > 0)
			v[c][4] /= v[c][0];
		(*env)->SetDoubleArrayRegion(env, row, 0, n < 6 ? n : 6, v[c]);
	}
	return JNI_TRUE;
}
#endif
