/*
 * Stand-in for the photo printer's driver library "printutil" (loaded by
 * com.brivilin.printimage.PrintUtil). The stand-in printer is the folder named by the
 * environment variable PRINTER_SPOOL: it is connected while that folder exists, and the
 * stand-in commands jtops and GsPrint (stubs/bin) put the printed pages there.
 */
#include <jni.h>
#include <stdlib.h>
#include <sys/stat.h>

/* 0 when the printer is connected, -1 when not. */
JNIEXPORT jint JNICALL Java_com_brivilin_printimage_PrintUtil_lplink(JNIEnv *env, jclass cls)
{
	const char *spool = getenv("PRINTER_SPOOL");
	struct stat st;
	return spool != NULL && stat(spool, &st) == 0 && S_ISDIR(st.st_mode) ? 0 : -1;
}

/* The print commands of the printers this driver supports. */
JNIEXPORT jobjectArray JNICALL Java_com_brivilin_printimage_PrintUtil_lpsupportlist(JNIEnv *env, jclass cls)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobjectArray names = (*env)->NewObjectArray(env, 1, string, NULL);
	(*env)->SetObjectArrayElement(env, names, 0,
			(*env)->NewStringUTF(env, "GsPrint Cannon bjc-PIXMA-iP2700"));
	return names;
}
