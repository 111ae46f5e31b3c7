/*
 * Selects whether CryptoUtils.crypt encodes or decodes its input.
 */
package com.ko.game.tools;

public enum CryptoMode
{
  Encode, Decode;
}
