package com.telvalor.commons.token.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.util.MinimalPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvalor.commons.token.model.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 *  Utility methods used to generate and read tokens
 *
 */
public class TokenUtils {

	/**
	 * Default instance of {@link ObjectMapper} used for reading and writing
	 * JSON
	 */
	private static ObjectMapper jsonMapper = new ObjectMapper();

	/**
	 * Converts the incoming bytes into a UTF-8 encoded byte array.
	 * 
	 * @param bytes
	 *            byte[]
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] convertToUTF8Bytes(byte[] bytes)
			throws UnsupportedEncodingException {
		// Malformed UTF-8 sequences become U+FFFD (EF BF BD), so the output can differ from the
		// input. Valid UTF-8 comes back unchanged.
		String utf8Str = new String(bytes, TokenConstants.UTF8_ENCODING);
		return utf8Str.getBytes(TokenConstants.UTF8_ENCODING);
	}

	/**
	 * Converts the incoming string into a UTF-8 byte array.
	 * 
	 * @param string
	 *            String
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] convertToUTF8Bytes(String string)
			throws UnsupportedEncodingException {
		return string.getBytes(TokenConstants.UTF8_ENCODING);
	}
	
	/**
	 * Converts the incoming bytes into a ASCII byte array.
	 */
	public static byte[] convertToASCIIBytes(byte[] bytes)
			throws UnsupportedEncodingException {
		// Bytes 0x80 and above decode to U+FFFD and encode back as '?', so the output length
		// always equals the input length.
		String asciiStr = new String(bytes, TokenConstants.US_ASCII_ENCODING);
		return asciiStr.getBytes(TokenConstants.US_ASCII_ENCODING);
	}

	/**
	 * Converts the incoming string into a US-ASCII byte array.
	 * 
	 * @param string
	 *            String
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] convertToASCIIBytes(String string)
			throws UnsupportedEncodingException {
		return string.getBytes(TokenConstants.US_ASCII_ENCODING);
	}



	/**
	 * Gets a reference to Jackson's Object Mapper.
	 * 
	 * @return ObjectMapper General way to interact with Jackson to read/write
	 *         JSON
	 */
	public static ObjectMapper getObjectMapper() {
		return jsonMapper;
	}

	/**
	 * Set the object mapper.
	 * 
	 * @param mapper
	 *            ObjectMapper
	 */
	protected static void setObjectMapper(ObjectMapper mapper) {
		// The mapper is static, so replacing it changes JSON writing and parsing for every caller
		// in the process.
		jsonMapper = mapper;
	}

	/**
	 * Write an object to pretty-printed JSON.
	 * 
	 * @param obj
	 *            Object
	 * @return JSON string value (pretty printed)
	 * @throws JsonProcessingException
	 *             If processing the request in Jackson fails
	 */
	public static String writeJsonAsString(Object obj)
			throws JsonProcessingException {
		ObjectMapper mapper = getObjectMapper();
		PrettyPrinter pp = new PrettyPrinter();
		// Puts ": " between names and values, unlike writeCompactJsonAsString, so the two outputs
		// for one object differ byte for byte.
		return mapper.writer(pp).writeValueAsString(obj);
	}

	/**
	 * Write an object to compact Json. All extra chars like spaces are striped
	 * to make that payload as small as possible for transport
	 * 
	 * @param obj
	 * @return compact JSON string value
	 * @throws JsonProcessingException
	 */
	public static String writeCompactJsonAsString(Object obj)
			throws JsonProcessingException {
		ObjectMapper mapper = getObjectMapper();
		// MinimalPrettyPrinter writes no spaces, e.g. {"a":1}. Changing this changes every
		// serialized payload and therefore every signature.
		com.fasterxml.jackson.core.PrettyPrinter pp = new MinimalPrettyPrinter();
		return mapper.writer(pp).writeValueAsString(obj);
	}
	
	/**
	 * Transform a string of JSON into a new instance of Session using Jackson
	 * as the JSON library
	 * 
	 * @param data
	 *            String - JSON data representing serialized session
	 * 
	 * @throws JsonParseException
	 *             If the input JSON data cannot be parsed
	 * @throws IOException
	 *             If there is a problem with underlying Jackson IO
	 */
	@SuppressWarnings("unchecked")
	public static Session transformJsonStringToSession(String data)
			throws JsonParseException, IOException {
		ObjectMapper mapper = getObjectMapper();
		JsonFactory factory = mapper.getFactory();
		JsonParser jp = factory.createParser(data);
		// The top-level value must be a JSON object; for an array or a scalar, convertValue to Map
		// throws IllegalArgumentException.
		Map<String, Object> result = mapper.convertValue(jp.readValueAsTree(),
				Map.class);
		return new Session(result);
	}

	/**
	 * URL-safe base64 encoding with the = signs removed.
	 * 
	 * @param data
	 *            raw binary data
	 */
	public static String base64Encode(byte[] data)
			throws UnsupportedEncodingException {

		// The URL-safe alphabet uses '-' and '_' in place of '+' and '/'. For example, 1 byte
		// gives 2 characters, 3 bytes give 4, and an empty array gives "".
		String encodedString = new String(Base64.encodeBase64URLSafe(data),
				"UTF-8");
		return StringUtils.strip(encodedString, "=");

	}

	/**
	 * Convert the given int into a big-endian byte[] without leading zero
	 * bytes. Values of zero or less give an empty array.
	 * 
	 * @param num
	 *            int
	 * @return byte[]
	 */
	public static byte[] intToBytes(int num) {
		// 30 is only the initial capacity; an int needs at most 4 bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);
		while (num > 0) {
			// Writes the least significant byte first. For example, 300 writes 0x2C then 0x01, and
			// the reversal below gives 0x01 0x2C.
			baos.write(num & 0xff);
			// shift
			num = num >> 8;
		}
		byte[] result = baos.toByteArray();
		// rearrange the byte so the most significant parts is up front
		ArrayUtils.reverse(result);
		return result;
	}
	

	
}
