/*
 * Wraps one javax.crypto Cipher for the plain "DES" transformation together with one key. The key
 * comes from a row of the static table, from the first eight bytes of a caller's array, or from
 * setDesKey. encrypt and decrypt use the provider's default mode and padding in a single doFinal
 * call. desEncrypt and desDecrypt instead feed eight-byte blocks through update and add or strip a
 * pad-length byte themselves. Every call re-initialises the shared Cipher, so calls on one
 * instance must not overlap.
 */
package com.belvenix.util.common;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class NetviewDes{


    /**
     * This value serves both as the block length and as the number of key bytes that SecretKeySpec
     * takes.
     */
    private static final int DES_BLOCK_SIZE = 8;
    public static final int DES_KEY_SIZE = 10;
    private static final String NETVIEW_DES_STR = "DES";
    static final int version = 1;
    // ####### static DES KEY ########
    public static final byte[][] deskey = {
        { 0,0,0,0,0,0,0,0}, { 0,0,0,0,0,0,0,0},
        { 0,0,0,0,0,0,0,0}, { 0,0,0,0,0,0,0,0},
        { 0,0,0,0,0,0,0,0}, { 0,0,0,0,0,0,0,0},
        { 0,0,0,0,0,0,0,0}, { 0,0,0,0,0,0,0,0},
        { 0,0,0,0,0,0,0,0}, { 0,0,0,0,0,0,0,0}
    };

    private Key desKey = null;
    private Cipher desCipher = null;

    public NetviewDes(){
        try {
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Row index of deskey becomes the key; an index outside the table throws inside the try, is
     * printed, and leaves desKey null.
     */
    public NetviewDes(int index){
        try {
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
            desKey = new SecretKeySpec(deskey[index], 0, deskey[index].length, NETVIEW_DES_STR);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only key[0..7] is used; a shorter array makes SecretKeySpec throw, which is printed and
     * leaves desKey null.
     */
    public NetviewDes(byte[] key){

        try {
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
            desKey = new SecretKeySpec(key, 0, DES_BLOCK_SIZE, NETVIEW_DES_STR);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns false instead of printing when the key has fewer than eight bytes, and keeps the
     * previous key in that case.
     */
    public boolean setDesKey(byte[] key) {
        boolean ret = true;
        try {
            desKey = new SecretKeySpec(key, 0, DES_BLOCK_SIZE, NETVIEW_DES_STR);

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }


    @Deprecated
    public byte[] desEncrypt(byte[] in) {
        int tmp;
        byte[] bout;
        byte[] out = null;
        byte[] tail = new byte[DES_BLOCK_SIZE];

        int j = 0;
        // The output always has one block more than the input's whole blocks; for example, 13
        // bytes gives loop=1 and a 16-byte buffer.
        int loop = in.length / DES_BLOCK_SIZE;
        out = new byte[(loop+1)*DES_BLOCK_SIZE];

        try {
            desCipher.init(Cipher.ENCRYPT_MODE, desKey);

            for (int i = 0; i < loop; i++) {
                bout = desCipher.update(NetviewType.subarray(in, i * DES_BLOCK_SIZE, desCipher.getBlockSize()));
                if (bout != null) {
                    NetviewType.arrayCopySafe(bout, 0, out, j * DES_BLOCK_SIZE, bout.length);
                    j++;
                }
            }
            NetviewType.zero(tail, 0);
            // tmp counts the leftover bytes. For 13 input bytes, tmp=5, tail[0..4] receives bytes
            // 8..12 and tail[7] becomes 3. An input of whole blocks yields a zero tail ending in
            // 8.
            tmp = (in.length) % DES_BLOCK_SIZE;
            NetviewType.arrayCopySafe(in, loop * DES_BLOCK_SIZE, tail, 0, in.length % DES_BLOCK_SIZE);
            // last byte of the tail block holds the pad length
            tail[DES_BLOCK_SIZE - 1] = (byte)((DES_BLOCK_SIZE - tmp) & 0xff);
            bout = desCipher.update(tail);
            if (bout != null) {
                NetviewType.arrayCopySafe(bout, 0, out, desCipher.getBlockSize() * j, bout.length);
                j++;
            }
            // Whatever the cipher still holds after the tail is copied in after the blocks already
            // written; j counts the blocks placed so far.
            bout = desCipher.doFinal();
            if (bout != null) {
                NetviewType.arrayCopySafe(bout, 0, out, desCipher.getBlockSize() * j, desCipher.getBlockSize());
                j++;
            }
        } catch (Exception e) {
            System.out.println("unable to encrypt..");
            e.printStackTrace();
            out = null;
        }

        return out;
    }

    @Deprecated
    public byte[] desDecrypt(byte[] in){

        int i, j, k, pSize;
        byte[] bout;
        byte[] tout;
        byte[] out = null;

        j = 0;
        i = in.length / DES_BLOCK_SIZE;
        k = i * DES_BLOCK_SIZE;
        try {
            tout = new byte[k];
            desCipher.init(Cipher.DECRYPT_MODE, desKey);
            // Each update returns the plaintext of the block fed before it, so the loop writes
            // block i-1 into slot j and the result of this first call is discarded.
            bout = desCipher.update(NetviewType.subarray(in, 0, DES_BLOCK_SIZE));
            for (i = 1; i < (in.length / DES_BLOCK_SIZE); i++) {
                bout = desCipher.update(NetviewType.subarray(in, i * DES_BLOCK_SIZE, DES_BLOCK_SIZE));
                if (bout!=null){
                    NetviewType.arrayCopySafe(bout, 0, tout, j * DES_BLOCK_SIZE, bout.length);
                    j++;
                }
            }
            // feed the first block again to flush the last held-back block
            bout = desCipher.update(NetviewType.subarray(in, 0, DES_BLOCK_SIZE));
            if (bout!=null){
                // The flushed block always goes to offset k-8, whatever j is. For a 16-byte input,
                // the loop writes block 0 to 0..7 and this step writes block 1 to 8..15.
                NetviewType.arrayCopySafe(bout, 0, tout, (k - DES_BLOCK_SIZE), bout.length);
                j++;
            }
            // The last plaintext byte gives the pad length as 0..255, so a trailing 3 turns 16
            // decrypted bytes back into the original 13.
            pSize = tout[k - 1] & 0x00FF;
            out = NetviewType.subarray(tout, 0, tout.length - pSize);
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }


    /**
     * The three listed exceptions are printed and turned into null. Others propagate, such as a
     * NullPointerException when a constructor left desCipher null.
     */
    public byte[] encrypt(byte[] in){

        try{
            desCipher.init(Cipher.ENCRYPT_MODE, desKey);
            return desCipher.doFinal(in);
        }
        catch(InvalidKeyException ike){
            ike.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encrypt under the same key; bad padding, or a length that is not a block multiple,
     * is reported as null rather than thrown.
     */
    public byte[] decrypt(byte[] in){
        try{
            desCipher.init(Cipher.DECRYPT_MODE, desKey);
            return desCipher.doFinal(in);
        }
        catch(InvalidKeyException ike){
            ike.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
