/*
 * Stand-in for JUG's native ethernet access library (jug 2.0.0, org.safehaus.uuid.NativeInterfaces), which no
 * served jar holds. NativeInterfaces loads it as "linux_x86_EtherAddr" (JUG maps amd64 to the x86 name), so the
 * built file is liblinux_x86_EtherAddr.so.
 *
 * It implements the one native method JUG declares, in com.ccg.net.ethernet.EthernetAddress:
 *     private static native boolean getLocalEthernet(int index, byte[] address);
 * which copies the hardware address of the index-th network interface into address (6 bytes) and returns true,
 * or returns false when there is no such interface. The interfaces counted are, in interface index order, those
 * that are up, are not a loopback and have a non-zero Ethernet hardware address; index 0 is the primary one.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <net/if.h>
#include <net/if_arp.h>
#include <sys/ioctl.h>
#include <sys/socket.h>

#define ETHER_ADDRESS_LENGTH 6

static int isZero(const char *address)
{
	int i;

	for (i = 0; i < ETHER_ADDRESS_LENGTH; i++) {
		if (address[i] != 0) {
			return 0;
		}
	}
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_ccg_net_ethernet_EthernetAddress_getLocalEthernet(JNIEnv *env, jclass cls,
		jint index, jbyteArray address)
{
	struct if_nameindex *names, *name;
	struct ifreq request;
	jint count = 0;
	int sock, found = 0;

	if (index < 0 || address == NULL || (*env)->GetArrayLength(env, address) < ETHER_ADDRESS_LENGTH) {
		return JNI_FALSE;
	}
	sock = socket(AF_INET, SOCK_DGRAM, 0);
	if (sock < 0) {
		return JNI_FALSE;
	}
	names = if_nameindex();
	if (names != NULL) {
		for (name = names; name->if_index != 0 && !found; name++) {
			memset(&request, 0, sizeof(request));
			strncpy(request.ifr_name, name->if_name, IFNAMSIZ - 1);
			if (ioctl(sock, SIOCGIFFLAGS, &request) < 0 || !(request.ifr_flags & IFF_UP)
					|| (request.ifr_flags & IFF_LOOPBACK)) {
				continue;
			}
			if (ioctl(sock, SIOCGIFHWADDR, &request) < 0 || request.ifr_hwaddr.sa_family != ARPHRD_ETHER
					|| isZero(request.ifr_hwaddr.sa_data)) {
				continue;
			}
			if (count++ == index) {
				(*env)->SetByteArrayRegion(env, address, 0, ETHER_ADDRESS_LENGTH,
					(const jbyte *)request.ifr_hwaddr.sa_data);
				found = 1;
			}
		}
		if_freenameindex(names);
	}
	close(sock);
	return found ? JNI_TRUE : JNI_FALSE;
}
