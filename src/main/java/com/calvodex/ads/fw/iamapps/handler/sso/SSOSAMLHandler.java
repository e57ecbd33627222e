/*
 * Static helpers for SAML single sign-on in which this server builds the response to an app's
 * AuthnRequest. An incoming request is Base64-encoded and optionally raw-DEFLATE compressed.
 * decode and getStringAsDocument turn it into a DOM, and getProviderName maps its issuer to a
 * configured provider key. parseAuthnRequest or getSAMLProps fill a JSONObject whose
 * AssertionConsumerServiceURL getSAMLResponse later copies into its result, and the response
 * itself comes from a per-provider SSOSAMLValidator loaded by reflection. Signing keys and
 * certificates are files under the server.home system property, created, fingerprinted and rotated
 * by running the openssl executable found there, and configuration lookups all go through
 * IAMAppHandler.
 */
package com.calvodex.ads.fw.iamapps.handler.sso;

import com.calvodex.ads.fw.iamapps.handler.IAMAppHandler;
import com.calvodex.ads.fw.iamapps.interfaces.SSOSAMLValidator;
import com.calvodex.ads.fw.util.CommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Stack;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SSOSAMLHandler {

    private static final Logger LOGGER = Logger.getLogger("ADSLogger");

    /**
     * Reads the whole file as UTF-8 in 8192-character chunks; the loop ends when read returns -1.
     * The reader is closed in finally, and an IOException from opening or reading reaches the
     * caller.
     */
    public static String getFileAsString(File file) throws IOException {

        StringWriter content = new StringWriter();
        int readCount = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buf = new char[8192];
            while ((readCount = reader.read(buf)) > 0) {
                content.write(buf, 0, readCount);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (content != null) {
                content.close();
            }
        }
        return content.toString();
    }

    /**
     * Parses with namespace awareness, which the namespace-qualified Issuer lookup in
     * getProviderName needs. The text becomes bytes in the platform default charset, and any
     * failure is logged and yields null.
     */
    public static Document getStringAsDocument(String samlString) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // reject DOCTYPE declarations to block external entities
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(samlString.getBytes()));
        } catch (SAXException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Base64-decodes, then inflates. Inflater(true) expects raw DEFLATE data with no zlib header,
     * as the SAML HTTP-Redirect binding produces, and the output is read as UTF-8. Data that is
     * not valid DEFLATE gives a DataFormatException, and the decoded bytes are then returned as
     * text in the default charset, so a request that is only Base64-encoded still works. Any other
     * failure is rethrown unchecked.
     */
    public static String decode(String encodedString) {

        try {
            byte[] decoded = base64Decode(encodedString);
            try {
                Inflater inf = new Inflater(true);
                inf.setInput(decoded);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] message = new byte[1024];
                while (!inf.finished()) {
                    int resultLength = inf.inflate(message);
                    // Stops when nothing was produced and the inflater wants more input or a
                    // dictionary; for truncated data finished() never turns true, so without this
                    // the loop would not end.
                    if (resultLength == 0 && (inf.needsInput() || inf.needsDictionary())) {
                        break;
                    }
                    out.write(message, 0, resultLength);
                }
                inf.end();
                return new String(out.toByteArray(), "UTF-8");
            } catch (DataFormatException dfe) {
                LOGGER.log(Level.WARNING, "The SAMLRequest was not deflated. Hence returning the Base64Decoded string.");
                return new String(decoded);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static byte[] base64Decode(String encodedString) {
        try {
            return Base64.decodeBase64(encodedString);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, null, e);
        }
        return null;
    }

    public static String base64Encode(String content) {
        try {
            return Base64.encodeBase64String(content.getBytes());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, null, e);
        }
        return null;
    }

    /**
     * Returns Audience (the request's Issuer value), AssertionConsumerServiceURL and ID, and
     * stores the ACS URL as the SERVICE_URL request attribute. The ACS URL comes from the
     * provider's configuration, not from the request. On any failure, such as a root that is not
     * an AuthnRequest or a missing Issuer, the object is returned with whatever keys were put
     * before it, possibly none.
     */
    public static JSONObject parseAuthnRequest(String samlRequest, HttpServletRequest request, String providerName) {
        JSONObject issuerProps = new JSONObject();
        try {
            // OpenSAML must be bootstrapped before Configuration can supply unmarshallers; this
            // runs on every call.
            DefaultBootstrap.bootstrap();
            String acs_Url = null;
            String requestId = null;
            String audienceRestriction = null;
            ByteArrayInputStream is = new ByteArrayInputStream(samlRequest.getBytes());
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            // reject DOCTYPE declarations to block external entities
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(is);
            Element element = document.getDocumentElement();
            UnmarshallerFactory unmarshallerFactory = Configuration
                    .getUnmarshallerFactory();
            Unmarshaller unmarshaller = unmarshallerFactory
                    .getUnmarshaller(element);
            XMLObject responseXmlObj = unmarshaller.unmarshall(element);
            AuthnRequest samlRequestObject = (AuthnRequest) responseXmlObj;
            requestId = samlRequestObject.getID();
            acs_Url = IAMAppHandler.getACSUrl(providerName);
            RequestAbstractType reqAbstType = (RequestAbstractType) responseXmlObj;
            audienceRestriction = reqAbstType.getIssuer().getValue();

            if (audienceRestriction != null && !audienceRestriction.equals("")) {
                issuerProps.put("Audience", audienceRestriction);
            }

            if (acs_Url == null || acs_Url.equals("")) {
                acs_Url = IAMAppHandler.getACSUrl(providerName);
            }
            // Commas are removed, so a configured value "host/acs," becomes "host/acs".
            acs_Url = acs_Url.replaceAll(",", "");
            request.setAttribute("SERVICE_URL", acs_Url);
            issuerProps.put("AssertionConsumerServiceURL", acs_Url);
            issuerProps.put("ID", requestId);
            LOGGER.log(Level.INFO, "Audience_restriction : " + audienceRestriction + " Consumer_service : " + acs_Url);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occured while parsing AuthnRequest " + e.getMessage());
        }
        return issuerProps;

    }

    /**
     * Runs openssl x509 with the given digest option and returns the text after the first '=' of
     * the last line printed on standard output. For example, a line "Fingerprint=AB:CD" gives
     * "AB:CD", and a line with no '=' is returned whole because indexOf gives -1 and -1 + 1 = 0.
     * The result is null when nothing is printed or the process cannot run.
     */
    public static String getSAMLFingerPrint(String certFile, String shaMethod) {
        String productHome = System.getProperty("server.home");
        String opensslExe = productHome + File.separator + SSOSAMLConstants.OPENSSL_EXE_PATH;
        String rsaCert = productHome + File.separator + certFile;
        try {
            String line = null;
            Process p = new ProcessBuilder(opensslExe, "x509", shaMethod, "-noout", "-in", rsaCert, "-fingerprint").start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String message = null;
            while ((line = in.readLine()) != null) {
                message = line;
            }
            in.close();
            if (message == null) {
                return null;
            }
            return message.substring(message.indexOf('=') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Boolean isSSOModuleEnabled(String providerName) {
        return IAMAppHandler.isSSOModuleEnabled(providerName);
    }

    /**
     * certDetails holds five entries per key set (key size, public key file, private key file,
     * certificate file, digest option), read as certDetails[i * 5 + k]; i = 1, k = 2 reads index
     * 7, the 2048-bit set's private key. A set is generated only when its private key file is
     * missing. The result is "success" once any set is fully generated and stays "failure" when
     * both sets already exist or an exception comes first.
     */
    public static String generateSAMLCertificates() {
        String result = "failure";
        String productHome = System.getProperty("server.home");
        try {
            // EXE file
            String opensslExe = productHome + File.separator + SSOSAMLConstants.OPENSSL_EXE_PATH;
            String pemFile = productHome + File.separator + SSOSAMLConstants.SAML_PRIVATE_CERT;
            LOGGER.log(Level.INFO, opensslExe);
            boolean isCertGenerated = false;
            String[] certDetails = {"1024", SSOSAMLConstants.SAML_PUBLIC_KEY,
                SSOSAMLConstants.SAML_PRIVATE_KEY, SSOSAMLConstants.SAML_PUBLIC_CERT, "", //SHA1
                "2048", SSOSAMLConstants.SAML_PUBLIC_KEY256, SSOSAMLConstants.SAML_PRIVATE_KEY256,
                SSOSAMLConstants.SAML_PUBLIC_CERT256, "-sha256"}; //SHA256         
            File samlPrivateKey = null;
            for (int i = 0; i < 2; i++) {
                samlPrivateKey = new File(System.getProperty("server.home") + File.separator + certDetails[i * 5 + 2]);
                if (!samlPrivateKey.exists()) {
                    // Four openssl steps run in turn. They generate a PEM key into pemFile, export
                    // its public key as DER, convert the private key to unencrypted PKCS#8 DER,
                    // and issue a self-signed certificate valid for 365 days. The && chain skips
                    // later steps after a failure, and both sets share the pemFile path.
                    isCertGenerated = CommonUtil.processCmd(new String[]{opensslExe, "genrsa", "-out", pemFile
                            , certDetails[i * 5 + 0]});
                    isCertGenerated = isCertGenerated && CommonUtil.processCmd(new String[]{opensslExe, "rsa", "-in", pemFile, "-pubout", "-outform", "DER", "-out", productHome + File.separator + certDetails[i * 5 + 1]});
                    isCertGenerated = isCertGenerated && CommonUtil.processCmd(new String[]{opensslExe, "pkcs8", "-topk8", "-inform", "PEM", "-outform", "DER", "-in", pemFile, "-out", productHome + File.separator + certDetails[i * 5 + 2], "-nocrypt"});
                    isCertGenerated = isCertGenerated && CommonUtil.processCmd(new String[]{opensslExe, "req", "-new", "-x509", certDetails[i * 5 + 4], "-key", pemFile, "-out", productHome + File.separator + certDetails[i * 5 + 3], "-config", productHome + File.separator + SSOSAMLConstants.OPENSSL_CNF_PATH, "-days", "365", "-subj", "\"/CN=ADSelfServicePlus /OU=SSO /O=ExampleOrg /L=Sampletown /ST=SS /C=XX\""});
                    if (isCertGenerated == true) {
                        result = "success";
                        LOGGER.log(Level.INFO, "SAMLPrivate key, Public key and Public certificates have been generated successfully-SHA1");
                    }
                } else {
                    LOGGER.log(Level.INFO, "SAML Certificates are already generated for SSO");
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.getMessage() + " occured at generateSAMLCertificates");
        }
        return result;
    }

    /**
     * Rotates the signing material by moving all six key and certificate files into
     * server.home/backupcert and then calling generateSAMLCertificates. With the private key files
     * gone, both sets are regenerated, and failures are logged or printed, not thrown.
     */
    public static void generateNewCertificate() {
        try {
            File file = new File(System.getProperty("server.home") + File.separator + "backupcert");
            //if directory does not exists, create a new folder backupcert
            if (!file.exists()) {
                if (file.mkdir()) {
                    LOGGER.log(Level.INFO, "Create a new folder backupcert for old certificates ");
                } else {
                    LOGGER.log(Level.INFO, "Creating new folder fails ");
                }
            }
            String[] certFiles = {SSOSAMLConstants.SAML_PUBLIC_KEY, SSOSAMLConstants.SAML_PRIVATE_KEY,
                SSOSAMLConstants.SAML_PUBLIC_CERT, SSOSAMLConstants.SAML_PUBLIC_KEY256, SSOSAMLConstants.SAML_PRIVATE_KEY256,
                SSOSAMLConstants.SAML_PUBLIC_CERT256};

            File certFile = null;
            for (int i = 0; i < certFiles.length; i++) {
                certFile = new File(System.getProperty("server.home") + File.separator + certFiles[i]);
                //Move file to new directory
                if (certFile.renameTo(new File(System.getProperty("server.home") + File.separator + "backupcert" + File.separator + certFile.getName()))) {
                    LOGGER.log(Level.INFO, "Moving older certificate file to backupcert  " + certFile.getName());
                } else {
                    LOGGER.log(Level.INFO, "Moving certificate file fails " + certFile.getName());
                }
                // After a failed move the file is deleted in place, so regeneration still finds
                // its private key missing.
                certFile.delete();
            }

            String result = generateSAMLCertificates();
            LOGGER.log(Level.INFO, "Re-Generating new certificate status " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The class named by the provider's SAML_VALIDATOR entry needs a public no-argument
     * constructor and must implement SSOSAMLValidator; otherwise newInstance or the cast throws to
     * the caller.
     */
    public static SSOSAMLValidator getProviderSAMLValidator(String provider) throws Exception {
        String providerClass = IAMAppHandler.getClassLocation(provider, "SAML_VALIDATOR");
        Class classToInvoke = Class.forName(providerClass);
        return (SSOSAMLValidator) classToInvoke.newInstance();
    }

    /**
     * properties must contain ProviderName and AssertionConsumerServiceURL, or getString throws. A
     * null response from the validator is reported as CertificateExpiredException, and other
     * exceptions are printed and rethrown.
     */
    public static JSONObject getSAMLResponse(JSONObject properties) throws CertificateExpiredException, Exception {
        JSONObject resultResponse = null;
        try {
            SSOSAMLValidator samlAuth = getProviderSAMLValidator(properties.getString("ProviderName"));
            samlAuth.setProductHome(System.getProperty("server.home"));
            String samlResponse = samlAuth.getSAMLResponse(properties);
            if (samlResponse == null) {
                throw new CertificateExpiredException("Expired certificate");
            }
            resultResponse = new JSONObject();
            resultResponse.put("ProviderName", properties.getString("ProviderName"));
            resultResponse.put("SAML_RESPONSE", samlResponse);
            resultResponse.put("SERVICE_URL", properties.getString("AssertionConsumerServiceURL"));
        } catch (CertificateExpiredException ce) {
            throw new CertificateExpiredException("Expired Certificate");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return resultResponse;
    }

    public static boolean isSSOModuleEnabledForPolicy(Long policyId, String providerName) {
        return IAMAppHandler.isSSOModuleEnabledForPolicy(policyId, providerName);
    }

    /**
     * Sets request attributes for the SSO setup page: both certificate fingerprints, login, logout
     * and error URLs built from accessURL, the SHA1 certificate's validity and the count of
     * enabled SSO apps. accessURL must not be null.
     */
    public static void fillSAMLDetails(HttpServletRequest request, String accessURL) {
        request.setAttribute("SAML_FINGERPRINT", getSAMLFingerPrint(SSOSAMLConstants.SAML_PUBLIC_CERT, ""));
        request.setAttribute("SAML_FINGERPRINT256", getSAMLFingerPrint(SSOSAMLConstants.SAML_PUBLIC_CERT256, "-sha256"));
        // strip only the default ports, not longer ports such as :8080
        if (accessURL.contains(":80")) {
            accessURL = accessURL.replaceAll(":80(?![0-9])", "");
        } else if (accessURL.contains(":443")) {
            accessURL = accessURL.replaceAll(":443(?![0-9])", "");
        }
        accessURL = accessURL.toLowerCase();
        request.setAttribute("LOGIN_URL", accessURL + "/iamapps/ssologin");
        request.setAttribute("LOGOUT_URL", accessURL + "/iamapps/ssologout");
        request.setAttribute("ERROR_URL", accessURL + "/iamapps/ssohelp");
        request.setAttribute("CERT_EXPIRY", getCertificateExpiry());
        request.setAttribute("SSO_ENABLED_COUNT", getSSOCount());
    }

    /**
     * Counts the apps from IAMAppHandler's SSO list whose SSO module is enabled.
     */
    public static int getSSOCount() {
        int count = 0;
        String[] ssoApps = IAMAppHandler.getListOfSSOApps();
        for (int i = 0; i < ssoApps.length; i++) {
            if (isSSOModuleEnabled(ssoApps[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finds which configured provider sent an encoded AuthnRequest. If a step fails, the failure
     * is logged and the method returns whatever providerName held then. That is null if decoding
     * or parsing failed, since a null Document makes getDocumentElement throw. It is the raw
     * ProviderName attribute if a later step failed.
     */
    public static String getProviderName(String encodedSamlRequest) {
        String providerName = null;
        try {
            String decodedSAMLRequest = SSOSAMLHandler.decode(encodedSamlRequest);
            Document samlReqDoc = SSOSAMLHandler.getStringAsDocument(decodedSAMLRequest);
            Element element = samlReqDoc.getDocumentElement();
            providerName = element.getAttribute("ProviderName");
            String samlIssuer = null;
            String productURL = CommonUtil.getProductURL(CommonUtil.getProductName());
            // getAttribute returns an empty string for a missing attribute. A value such as "My
            // App" contains a space, so the saml:Issuer element is used instead.
            if (providerName != null && !providerName.equals("") && !providerName.contains(" ")) {
                samlIssuer = providerName;
            } else {
                try {
                    samlIssuer = element.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "Issuer").item(0).getTextContent();
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
            // An issuer that contains this product's own URL, or is missing, falls back to the
            // request's AssertionConsumerServiceURL attribute.
            if (samlIssuer == null || samlIssuer.contains(productURL) || samlIssuer.equals("")) {
                samlIssuer = element.getAttribute("AssertionConsumerServiceURL");
            }

            LOGGER.log(Level.INFO, "Issuer provider info :" + samlIssuer);
            providerName = getSupportedProviderName(samlIssuer);
            LOGGER.log(Level.INFO, "Issuer provider key found as:" + providerName);

        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Issue in fetching get provider name " + e.getMessage());
        }
        return providerName;
    }

    public static String getSupportedProviderName(String samlIssuer) {
        String providerName = null;
        try {
            //strip http/s
            samlIssuer = samlIssuer.replace("https://", "");
            samlIssuer = samlIssuer.replace("http://", "");
            //REPLACE . with - : and reverse
            Stack patternStack = new Stack();
            patternStack.push("\\.");
            patternStack.push(":");
            patternStack.push("-");
            String supportedProviderName = IAMAppHandler.getProviderName(samlIssuer, patternStack);
            if (supportedProviderName == null) {
                return null;
            }
            providerName = supportedProviderName;
            providerName = providerName.toLowerCase();
            return providerName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Boolean isValidToSAMLLogin(String iamAppName, String configId) {
        return IAMAppHandler.isSSOConfiguredForApp(iamAppName, configId);

    }

    /**
     * The most significant long fills bytes 0-7 big-endian, and then the first four bytes and each
     * of the next two pairs are reversed. So 00112233-4455-6677-8899-aabbccddeeff becomes 33 22 11
     * 00 55 44 77 66 88 99 aa bb cc dd ee ff.
     */
    public static byte[] asByteArray(UUID uuid) {
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[16];

        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (msb >>> 8 * (7 - i));
        }
        byte temp = buffer[0];
        buffer[0] = buffer[3];
        buffer[3] = temp;
        temp = buffer[1];
        buffer[1] = buffer[2];
        buffer[2] = temp;
        temp = buffer[4];
        buffer[4] = buffer[5];
        buffer[5] = temp;
        temp = buffer[6];
        buffer[6] = buffer[7];
        buffer[7] = temp;

        // Here 8 * (7 - i) is negative, and Java uses only the low six bits of a long shift count.
        // So i = 8 gives -8, read as 56, and i = 15 gives -64, read as 0, which puts the bytes of
        // lsb in big-endian order.
        for (int i = 8; i < 16; i++) {
            buffer[i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return buffer;
    }

    /**
     * Takes the ACS URL and the audience from the provider's ACS_URL and ENTITY_ID configuration
     * parameters instead of from a request document. Commas are removed from the ACS URL, which is
     * also stored as SERVICE_URL. Any exception is printed, and the object is returned with
     * whatever was put before it.
     */
    public static JSONObject getSAMLProps(HttpServletRequest request, String providerName) {
        JSONObject issuerProps = new JSONObject();
        String acs_Url = null;
        String audienceRestriction = null;
        try {
            DefaultBootstrap.bootstrap();

            acs_Url = IAMAppHandler.getConfigParamValue(providerName, "ACS_URL");
            acs_Url = acs_Url.replaceAll(",", "");
            request.setAttribute("SERVICE_URL", acs_Url);
            audienceRestriction = IAMAppHandler.getConfigParamValue(providerName, "ENTITY_ID");
            issuerProps.put("Audience", audienceRestriction);
            issuerProps.put("AssertionConsumerServiceURL", acs_Url);

            LOGGER.log(Level.INFO, "Audience_restriction : " + audienceRestriction + " Consumer_service : " + acs_Url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return issuerProps;

    }

    /**
     * Returns true while the current time is not after the SHA1 certificate's notAfter date and
     * false once it has passed; the SHA-256 certificate is not checked.
     */
    public static boolean getCertificateExpiry() {
        SSOSAMLValidatorImpl samlAuth = new SSOSAMLValidatorImpl();
        samlAuth.setProductHome(System.getProperty("server.home"));
        X509Certificate cert = SSOSAMLValidatorImpl.get509Cert("SHA1");
        Date sysDate = new Date();
        Date certNotAfter = cert.getNotAfter();
        if (sysDate.compareTo(certNotAfter) > 0) {
            return false;					//cert is expired
        }
        return true;
    }

}
