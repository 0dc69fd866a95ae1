/*
 * Stand-in for the Supervisor's native library, libsupervisor_bootstrap. On a device it starts a
 * watchdog that restarts MainService; that is the device's part. Here it only takes the lock file,
 * as the watchdog would, holds it for the life of the process, and returns.
 */
#include <jni.h>
#include <fcntl.h>
#include <sys/file.h>
#include <unistd.h>

static int lock_fd = -1;

JNIEXPORT void JNICALL
Java_com_obvetix_ilove_supervisor_Supervisor_startSupervisorNative(JNIEnv *env, jclass clazz,
		jstring uid, jstring arg, jstring path, jstring lock_file)
{
	const char *name;

	if (lock_file == NULL || lock_fd >= 0)
		return;
	name = (*env)->GetStringUTFChars(env, lock_file, NULL);
	if (name == NULL)
		return;
	lock_fd = open(name, O_RDWR | O_CREAT, 0600);
	if (lock_fd >= 0 && flock(lock_fd, LOCK_EX | LOCK_NB) != 0) {
		close(lock_fd);
		lock_fd = -1;
	}
	(*env)->ReleaseStringUTFChars(env, lock_file, name);
}
