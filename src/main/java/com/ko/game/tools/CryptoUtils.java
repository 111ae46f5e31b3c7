/*
 * Symmetric string encoding keyed by MD5 hex digests of the given key. Encoding prefixes the
 * content with ten zeros and a 16-character MD5 check, RC4-transforms the GBK bytes and
 * Base64-encodes them. Decoding reverses this and accepts the payload only when the check matches.
 * Only the Encode path is reachable from outside, through encrypt.
 */
package com.ko.game.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoUtils
{
  /**
   * Clamps instead of throwing. A negative length takes characters before startIndex, so
   * ("abcdef", 4, -2) gives "cd". A negative start with a positive length shortens the length, so
   * ("abcdef", -1, 3) gives "ab". A start past the end gives "".
   */
  private static String safeSubstring(String input, int startIndex, int sourceLength)
  {
    if (startIndex >= 0) {
      if (sourceLength < 0) {
        sourceLength *= -1;
        if (startIndex - sourceLength < 0) {
          sourceLength = startIndex;
          startIndex = 0;
        }
        else
        {
          startIndex -= sourceLength;
        }
      }
      if (startIndex > input.length())
        return "";
    }
    else
    {
      if (sourceLength < 0)
        return "";
      if (startIndex + sourceLength <= 0) {
        return "";
      }
      sourceLength += startIndex;
      startIndex = 0;
    }

    // Clips a length that runs past the end, so ("abc", 1, 16) gives "bc".
    if (input.length() - startIndex < sourceLength) {
      sourceLength = input.length() - startIndex;
    }
    return input.substring(startIndex, startIndex + sourceLength);
  }

  private static String substringFrom(String source, int sourceFrom) {
    return safeSubstring(source, sourceFrom, source.length());
  }

  public static String encrypt(String content, String key)
  {
    return crypt(content, key, CryptoMode.Encode);
  }

  private static String crypt(String content, String key, CryptoMode cryptMode)
  {
    if (content == null)
    {
      return "";
    }
    if (key == null)
    {
      return "";
    }

    try
    {
      // md5Key1 comes from the first 16 hex characters and feeds the RC4 key; md5Key2 comes from
      // the last 16 and salts the integrity check.
      String md5Key = md5Hex(key);
      String md5Key1 = md5Hex(safeSubstring(md5Key, 0, 16));
      String md5Key2 = md5Hex(safeSubstring(md5Key, 16, 16));
      String md5Key0 = "";

      // cryptKey is md5Key1 followed by a digest of md5Key1 joined to md5Key0.
      String cryptKey = md5Key1 + md5Hex(md5Key1 + md5Key0);

      if (cryptMode == CryptoMode.Decode)
      {
        byte[] contentBytes = Base64Util.decode(substringFrom(content, 0));

        String cryptedStr = new String(rc4Transform(contentBytes, cryptKey), "GBK");

        // The plaintext is laid out as 10 characters, then the 16-character check at offset 10,
        // then the payload from offset 26; the check is the first 16 hex characters of MD5(payload
        // + md5Key2).
        if (safeSubstring(cryptedStr, 10, 16).equals(safeSubstring(md5Hex(substringFrom(cryptedStr, 26) + md5Key2), 0, 16))) {
          return substringFrom(cryptedStr, 26);
        }

        // Retries with one and then two "=" appended, in case the input lacks its Base64 padding.
        contentBytes = Base64Util.decode(substringFrom(content + "=", 0));

        cryptedStr = new String(rc4Transform(contentBytes, cryptKey), "GBK");

        if (safeSubstring(cryptedStr, 10, 16).equals(safeSubstring(md5Hex(substringFrom(cryptedStr, 26) + md5Key2), 0, 16))) {
          return substringFrom(cryptedStr, 26);
        }

        contentBytes = Base64Util.decode(substringFrom(content + "==", 0));

        cryptedStr = new String(rc4Transform(contentBytes, cryptKey), "GBK");

        if (safeSubstring(cryptedStr, 10, 16).equals(safeSubstring(md5Hex(substringFrom(cryptedStr, 26) + md5Key2), 0, 16))) {
          return substringFrom(cryptedStr, 26);
        }

        // "2" is returned when none of the three attempts passes the check.
        return "2";
      }

      content = "0000000000" + safeSubstring(md5Hex(content + md5Key2), 0, 16) + content;
      byte[] contentBytes = content.getBytes("GBK");
      byte[] cryptedBytes = rc4Transform(contentBytes, cryptKey);

      return md5Key0 + Base64Util.encode(cryptedBytes);
    }
    catch (Exception e) {
    }
    // Any exception, such as from Base64 or charset conversion, yields "".
    return "";
  }

  /**
   * Standard RC4: the key schedule, then a keystream XOR, so the same call both encrypts and
   * decrypts. Key bytes come from the platform default charset.
   */
  private static byte[] rc4Transform(byte[] data, String key)
  {
    if ((data == null) || (key == null))
    {
      return null;
    }

    byte[] crypted = new byte[data.length];
    byte[] k = key.getBytes();
    byte[] s = new byte[256];
    for (int i = 0; i < 256; i++) {
      s[i] = (byte)i;
    }
    int j = 0;

    for (int i = 0; i < 256; i++)
    {
      // Adding 256 before % 256 maps a signed byte to 0..255; for example, byte -1 becomes 255.
      j = (j + (s[i] + 256) % 256 + k[(i % k.length)]) % 256;

      byte t = s[i];
      s[i] = s[j];
      s[j] = t;
    }

    int i = 0;
    j = 0;

    for (int n = 0; n < data.length; n++)
    {
      i = (i + 1) % 256;
      j = (j + (s[i] + 256) % 256) % 256;

      byte t = s[i];
      s[i] = s[j];
      s[j] = t;

      byte e = (byte)(data[n] ^ toUnsigned(s[((toUnsigned(s[i]) + toUnsigned(s[j])) % 256)]));
      crypted[n] = e;
    }

    return crypted;
  }

  /**
   * Returns the 32-character lowercase hex MD5 of the GBK bytes, zero-padding each byte, so 0x0a
   * becomes "0a".
   */
  private static String md5Hex(String source)
  {
    MessageDigest md;
    StringBuffer result = new StringBuffer();
    try
    {
      md = MessageDigest.getInstance("MD5");

      byte[] hash = md.digest(source.getBytes("GBK"));
      for (int i = 0; i < hash.length; i++)
      {
        int k = hash[i] & 0xFF;
        String value = Integer.toHexString(k);
        if (value.length() == 1)
          value = "0" + value;
        result.append(value);
      }
    }
    catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e)
    {
      return result.toString();
    }

    return result.toString();
  }

  /**
   * Example: -1 gives 255, while 5 stays 5.
   */
  private static int toUnsigned(byte b) {
    return (b + 256) % 256;
  }
}
