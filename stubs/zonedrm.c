/*
 * Stand-in for the native zonedrm library (libzonedrm.so) behind kr.co.ixtevio.lib.zonedrm.LibZoneDRM,
 * which can't be had. It is a licence and DRM component, so this stand-in refuses every certificate
 * call (save, load, global load, make) and the encoder, each with an error code and a last-error
 * message. The local HTTP server does real work: nativeStartHttpd serves the files under webRoot
 * over HTTP/1.0 GET on a free loopback port, in a background thread.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERR_REFUSED (-1)

static char last_error[256] = "";
static char web_root[1024] = "/";
static int server_fd = -1;
static int server_port = 0;
static pthread_t server_thread;

static jint refuse(const char *what) {
    snprintf(last_error, sizeof last_error, "%s refused: no certificate service in this build", what);
    return ERR_REFUSED;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_kr_co_ixtevio_lib_zonedrm_LibZoneDRM_##name

FN(void, nativeSetDebug)(JNIEnv *env, jobject self, jint debug) {}
FN(jstring, nativeLastErrorMessage)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, last_error); }
FN(void, nativeSetCertificateRoot)(JNIEnv *env, jobject self, jstring path) {}
FN(void, nativeSetCertificateGlobalFile)(JNIEnv *env, jobject self, jstring file) {}

FN(jint, nativeSaveCertificate)(JNIEnv *env, jobject self, jstring url, jstring a1, jstring a2, jstring a3,
        jstring a4, jstring a5, jstring a6, jstring a7, jstring a8, jstring a9, jstring a10) {
    return refuse("save certificate");
}
FN(jint, nativeLoadCertificate)(JNIEnv *env, jobject self, jstring file, jstring folder) { return refuse("load certificate"); }
FN(jint, nativeLoadGlobalCertificate)(JNIEnv *env, jobject self, jstring file) { return refuse("load global certificate"); }
FN(jstring, nativeMakeCertificate)(JNIEnv *env, jobject self, jint type, jstring expire, jstring d1, jstring d2) {
    refuse("make certificate");
    return NULL;
}

/* No certificate is ever loaded, so every field reads 0. */
FN(jlong, nativeGetCreateDate)(JNIEnv *env, jobject self) { return 0; }
FN(jint, nativeGetAccessWay1)(JNIEnv *env, jobject self) { return 0; }
FN(jint, nativeGetAccessWay2)(JNIEnv *env, jobject self) { return 0; }
FN(jint, nativeGetAccessWay3)(JNIEnv *env, jobject self) { return 0; }
FN(jint, nativeGetAccessWay4)(JNIEnv *env, jobject self) { return 0; }
FN(jlong, nativeGetStartDate)(JNIEnv *env, jobject self) { return 0; }
FN(jlong, nativeGetEndDate)(JNIEnv *env, jobject self) { return 0; }
FN(jlong, nativeGetMaxPlayCount)(JNIEnv *env, jobject self) { return 0; }
FN(jlong, nativeGetCurPlayCount)(JNIEnv *env, jobject self) { return 0; }

FN(jint, nativeEncorderOpen)(JNIEnv *env, jobject self) { return refuse("encoder"); }
FN(jint, nativeEncorderClose)(JNIEnv *env, jobject self) { return refuse("encoder"); }
FN(jbyteArray, nativeEncorderEncode)(JNIEnv *env, jobject self, jbyteArray data, jlong length) {
    refuse("encoder");
    return NULL;
}
FN(jint, nativeEncorderToFile)(JNIEnv *env, jobject self, jstring src, jstring dst, jstring data) { return refuse("encoder"); }

static void url_decode(char *s) {
    char *out = s;
    for (; *s; s++) {
        if (*s == '%' && s[1] && s[2]) {
            char hex[3] = {s[1], s[2], 0};
            *out++ = (char) strtol(hex, NULL, 16);
            s += 2;
        } else {
            *out++ = *s;
        }
    }
    *out = 0;
}

static void reply(int fd, const char *status) {
    char head[128];
    int n = snprintf(head, sizeof head, "HTTP/1.0 %s\r\nContent-Length: 0\r\nConnection: close\r\n\r\n", status);
    write(fd, head, n);
}

static void serve(int fd) {
    char request[4096], method[16], target[2048], path[3200];
    ssize_t n = read(fd, request, sizeof request - 1);
    if (n <= 0) return;
    request[n] = 0;
    if (sscanf(request, "%15s %2047s", method, target) != 2) { reply(fd, "400 Bad Request"); return; }
    if (strcmp(method, "GET") != 0 && strcmp(method, "HEAD") != 0) { reply(fd, "405 Method Not Allowed"); return; }
    char *query = strchr(target, '?');
    if (query) *query = 0;
    url_decode(target);
    snprintf(path, sizeof path, "%s%s", web_root, target);
    struct stat st;
    FILE *file = stat(path, &st) == 0 && S_ISREG(st.st_mode) ? fopen(path, "rb") : NULL;
    if (!file) { reply(fd, "404 Not Found"); return; }
    char head[256];
    int h = snprintf(head, sizeof head, "HTTP/1.0 200 OK\r\nContent-Length: %lld\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n",
                     (long long) st.st_size);
    write(fd, head, h);
    if (strcmp(method, "GET") == 0) {
        char buffer[65536];
        size_t r;
        while ((r = fread(buffer, 1, sizeof buffer, file)) > 0) {
            if (write(fd, buffer, r) < 0) break;
        }
    }
    fclose(file);
}

static void *accept_loop(void *arg) {
    int listener = server_fd;
    for (;;) {
        int fd = accept(listener, NULL, NULL);
        if (fd < 0) break;
        serve(fd);
        close(fd);
    }
    return NULL;
}

FN(jint, nativeStartHttpd)(JNIEnv *env, jobject self, jstring root, jstring certFolder) {
    if (server_fd >= 0) return 0;
    const char *r = (*env)->GetStringUTFChars(env, root, NULL);
    snprintf(web_root, sizeof web_root, "%s", r);
    (*env)->ReleaseStringUTFChars(env, root, r);
    size_t len = strlen(web_root);
    if (len > 0 && web_root[len - 1] == '/') web_root[len - 1] = 0;

    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    addr.sin_port = 0;
    socklen_t size = sizeof addr;
    if (fd < 0 || bind(fd, (struct sockaddr *) &addr, sizeof addr) < 0 || listen(fd, 16) < 0
        || getsockname(fd, (struct sockaddr *) &addr, &size) < 0) {
        snprintf(last_error, sizeof last_error, "httpd: cannot listen on loopback");
        if (fd >= 0) close(fd);
        return -2;
    }
    server_fd = fd;
    server_port = ntohs(addr.sin_port);
    pthread_create(&server_thread, NULL, accept_loop, NULL);
    pthread_detach(server_thread);
    return 0;
}

FN(jint, nativeStopHttpd)(JNIEnv *env, jobject self) {
    if (server_fd < 0) return 0;
    shutdown(server_fd, SHUT_RDWR);
    close(server_fd);
    server_fd = -1;
    server_port = 0;
    return 0;
}

FN(jint, nativeGetPort)(JNIEnv *env, jobject self) { return server_port; }
