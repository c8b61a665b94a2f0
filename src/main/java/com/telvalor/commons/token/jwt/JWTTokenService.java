package com.telvalor.commons.token.jwt;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.telvalor.commons.token.TokenException;
import com.telvalor.commons.token.model.Session;
import com.telvalor.commons.token.signer.Sha256HmacSigner;
import com.telvalor.commons.token.util.CryptUtil;
import com.telvalor.commons.token.util.TokenUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Issues HS256-signed JWTs whose claims carry the payload as one JSON string under "data", with
 * chosen fields optionally encrypted and HMAC-tagged before serialisation.
 */
public class JWTTokenService {

    private static final String PAYLOAD_FIELD_NAME = "data";
    private static Logger LOG = LoggerFactory.getLogger(JWTTokenService.class);
    protected String sigKey;
    protected Sha256HmacSigner hmacSigner;
    protected CryptUtil cryptUtil;

    /**
     * Must pass in all keys needed to init utility.
     *
     * @param signatureKey key used to sign the token
     * @param payloadKey key used to encrypt payload fields
     * @param payloadHMACKey key used to sign encrypted payload fields
     * @throws UnsupportedEncodingException
     */
    public JWTTokenService(String signatureKey, String payloadKey, String payloadHMACKey) throws UnsupportedEncodingException {
        sigKey = signatureKey;
        cryptUtil = new CryptUtil(payloadKey);
        hmacSigner = new Sha256HmacSigner(payloadHMACKey);
    }

    /**
     * Creates a non-empty, signed JWT token
     *
     * @param payload                Map to be set as claims
     * @param issuer                 issuer of the token
     * @param expiresIn              seconds until the token expires
     * @param encrypt                encrypt data
     * @param payloadFieldsToEncrypt fields that need to be encrypted in the claim
     * @return token
     * @throws TokenException
     */
    public String encode(Map<String, Object> payload, String issuer, int expiresIn, boolean encrypt, Set<String> payloadFieldsToEncrypt)
            throws TokenException {

        if (StringUtils.isBlank(issuer)) {
            throw new IllegalArgumentException("Issuer is required");
        }
        if (null == payload || payload.isEmpty()) {
            throw new IllegalArgumentException("Payload must be a non-empty map");
        }
        JwtBuilder jwtBuilder = Jwts.builder();

        String tokenString = null;
        try {
            if (encrypt) {
                // Rewrites the caller's map in place, so after a successful call the listed values
                // hold ciphertext plus signature rather than the plain strings.
                encryptPayloadFields(payload, payloadFieldsToEncrypt);
            }
            // Must follow the encryption step, because the JSON is built from the map's current
            // values.
            String payloadString = jsonStringForPayload(payload);
            jwtBuilder.claim(PAYLOAD_FIELD_NAME, payloadString);

            // The issuer is lowercased here and in decode, so matching ignores case on both sides.
            jwtBuilder.setIssuer(issuer.toLowerCase());
            Calendar calendar = Calendar.getInstance();
            Date iat = calendar.getTime();
            jwtBuilder.setIssuedAt(iat);

            // The expiry is counted from the same instant as iat, e.g. expiresIn 3600 gives exp
            // exactly one hour after iat; a negative value yields an already expired token.
            calendar.add(Calendar.SECOND, expiresIn);
            Date exp = calendar.getTime();
            jwtBuilder.setExpiration(exp);

            // The key bytes come from String.getBytes() with the platform default charset, which
            // must agree with the charset used in decode for non-ASCII keys.
            SecretKeySpec secret = new SecretKeySpec(getSigKey().getBytes(), "HS256");
            tokenString = jwtBuilder.signWith(SignatureAlgorithm.HS256, secret).compact();
        } catch (Exception e) {
            LOG.error("Error generating token for object " + payload, e);
            throw new TokenException("Error generating token for object " + payload, e);
        }

        return tokenString;
    }

    /**
     * Verifies a signed token
     *
     * @param token                  Token to be verified
     * @param issuer                 Issuer of the token
     * @param encrypted              decryption flag
     * @param payloadFieldsToDecrypt fields to decrypt in the claim
     * @return map of claims data
     */
    public Map<String, Object> decode(String token, String issuer, boolean encrypted, Set<String> payloadFieldsToDecrypt)
            throws TokenException, JsonParseException, IOException,InvalidKeyException, DataLengthException,
            NoSuchAlgorithmException, IllegalStateException, InvalidCipherTextException {
        // Returns the "data" claim rebuilt as a Session; signature, expiry and, when given, issuer
        // are checked by the parser before the body is read.
        Session session = null;

        JwtParser jwtParser = Jwts.parser();

        SecretKeySpec secret = new SecretKeySpec(sigKey.getBytes(), "HS256");
        jwtParser.setSigningKey(secret.getEncoded());
        // A null issuer skips the issuer check, so any issuer signed with this key is accepted.
        if (issuer != null){
            jwtParser.requireIssuer(issuer.toLowerCase());
        }
        Jws<Claims> jws = jwtParser.parseClaimsJws(token);

        session = TokenUtils.transformJsonStringToSession(jws.getBody().get(PAYLOAD_FIELD_NAME, String.class));
        if(encrypted){
            // Decryption runs only after the JWT signature has been verified.
            decryptPayloadFields(session, payloadFieldsToDecrypt);
        }
        return session;

    }

    /**
     * @param payload
     * @return string of json payload
     */
    String jsonStringForPayload(Map<String, Object> payload) throws JsonProcessingException {
        return TokenUtils.writeJsonAsString(payload);
    }

    /**
     * Method to encrypt fields of a payload, processing each field listed in payloadFieldsToEncrypt in turn,
     * encrypting it, and appending the HMAC signature of the resulting encryption.
     *
     * @param payload
     * @param payloadFieldsToEncrypt
     */
    protected void encryptPayloadFields(Map<String, Object> payload, Set<String> payloadFieldsToEncrypt)
            throws InvalidKeyException, DataLengthException, NoSuchAlgorithmException, IllegalStateException,
            InvalidCipherTextException {
        // Each listed field must hold a String; the cast fails otherwise. Keys listed but absent
        // from the payload are ignored.
        for (Map.Entry<String, Object> entry : payload.entrySet()) {
            if (payloadFieldsToEncrypt.contains(entry.getKey())) {
                String encryptedValue = getCryptUtil().encrypt((String) entry.getValue());
                String signature = getHmacSigner().sign(encryptedValue);
                // The stored value is ciphertext followed by the hex HMAC of that ciphertext,
                // which decryptPayloadFields splits apart by length.
                entry.setValue(encryptedValue + signature);
            }
        }
    }

    /**
     * Decrypts each field listed in payloadFieldsToDecrypt after verifying and stripping the appended signature.
     *
     * @param payload
     * @param payloadFieldsToDecrypt
     */
    protected void decryptPayloadFields(Map<String, Object> payload, Set<String> payloadFieldsToDecrypt)
            throws  InvalidKeyException, DataLengthException, NoSuchAlgorithmException, IllegalStateException,
                    InvalidCipherTextException {
        for (Map.Entry<String, Object> entry : payload.entrySet()) {
            if (payloadFieldsToDecrypt.contains(entry.getKey())) {
                // Hex encoding uses two characters per MAC byte, so a 32-byte SHA-256 MAC gives a
                // 64-character suffix.
                int signatureSize = getHmacSigner().getHmac().getMacSize() * 2; //length of hashstring will be twice the size
                String value = (String) entry.getValue();
                // A negative end index counts from the end, e.g. with 64 characters of signature
                // the ciphertext is everything but the last 64.
                String encryptedValue = StringUtils.substring(value, 0, -signatureSize);
                String signature = StringUtils.substring(value, -signatureSize);
                // MessageDigest.isEqual compares in time that does not depend on where the bytes
                // first differ.
                if (signature == null || encryptedValue == null
                        || !MessageDigest.isEqual(signature.getBytes(StandardCharsets.UTF_8),
                                getHmacSigner().sign(encryptedValue).getBytes(StandardCharsets.UTF_8))) {
                    throw new InvalidCipherTextException("Signature mismatch for field " + entry.getKey());
                }
                // The HMAC check must pass before decryption; a mismatch aborts the whole decode.
                entry.setValue(getCryptUtil().decrypt(encryptedValue));
            }
        }
    }

    public String getSigKey() {
        return sigKey;
    }

    public CryptUtil getCryptUtil() {
        return cryptUtil;
    }

    public void setCryptUtil(CryptUtil cryptUtil) {
        this.cryptUtil = cryptUtil;
    }

    public Sha256HmacSigner getHmacSigner() {
        return hmacSigner;
    }

    public void setHmacSigner(Sha256HmacSigner hmacSigner) {
        this.hmacSigner = hmacSigner;
    }

}
