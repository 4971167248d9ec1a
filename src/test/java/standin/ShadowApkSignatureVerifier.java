package standin;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;
import android.util.apk.ApkSignatureVerifier;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's APK signature check. Under Robolectric the platform's check fails
 * for every APK: its JAR (v1) scheme needs a native zip library, its v2/v3 schemes reach JDK
 * internals that no JVM setting opens; so PackageManager.getPackageArchiveInfo(path,
 * GET_SIGNATURES) gives null. This one checks the JAR signature with the JDK's jar verifier, as
 * the device does for an APK signed by jarsigner: every entry outside META-INF must be signed,
 * intact and by the same signer, else the APK fails to parse; the signer's certificate becomes
 * the package's signature. Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = ApkSignatureVerifier.class, isInAndroidSdk = false)
public class ShadowApkSignatureVerifier {

	@Implementation
	protected static ParseResult<SigningDetails> verify(ParseInput input, String apkPath,
			int minSignatureSchemeVersion) {
		return verifyJar(input, apkPath);
	}

	@Implementation
	protected static ParseResult<SigningDetails> unsafeGetCertsWithoutVerification(ParseInput input,
			String apkPath, int minSignatureSchemeVersion) {
		return verifyJar(input, apkPath);
	}

	private static ParseResult<SigningDetails> verifyJar(ParseInput input, String apkPath) {
		try (JarFile jar = new JarFile(new File(apkPath), true)) {
			Certificate[] signer = null;
			byte[] buffer = new byte[8192];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
				JarEntry entry = entries.nextElement();
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// reading checks the digest; a changed entry throws SecurityException
				try (InputStream in = jar.getInputStream(entry)) {
					while (in.read(buffer) > 0) {
					}
				}
				Certificate[] certificates = entry.getCertificates();
				if (certificates == null || (signer != null && !Arrays.equals(signer, certificates))) {
					return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES,
							"Not signed alike: " + entry.getName() + " in " + apkPath);
				}
				signer = certificates;
			}
			if (signer == null) {
				return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Nothing signed in " + apkPath);
			}
			Signature[] signatures = { new Signature(signer[0].getEncoded()) };
			return input.success(new SigningDetails(signatures, SigningDetails.SignatureSchemeVersion.JAR));
		} catch (Exception e) {
			return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES,
					"Failed to collect certificates from " + apkPath, e);
		}
	}
}
