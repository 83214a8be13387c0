/*
 * Decrypts a raw resource with DES, trying several attempts in turn until one returns bytes. Each
 * attempt in jiemi opens a fresh stream for jiemi_catch. jiemi_catch builds an 8-byte key chosen
 * by its type argument, decrypts the whole stream and returns the plaintext. On failure it records
 * the exception text in HomeGroupActivity.JIEMI_EXCEPTION_STR and returns null. The constructor
 * ignores its path argument.
 */
package com.dormerel.highteach.search;

import android.content.Context;

import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.common.UtilB;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class QueryTestActivity {
	
	public QueryTestActivity(String path) {
	}

	/**
	 * 解密raw资源文件
	 */
	public byte[] jiemi(int resid,Context context){
		// Uses 0 for num, which jiemi_catch receives as type and so selects the first key.
		return jiemi(resid,context,0);
	}

	public byte[] jiemi(int resid,Context context,int num){ 
		byte[] cipherByte;
		// The attempts pass 0, then 1, then 0 as jiemi_catch's num, which picks the cipher
		// transformation, while this method's num is passed on as type. A new stream is opened
		// each time because jiemi_catch reads and closes the one it gets.
		if ((cipherByte = jiemi_catch(context.getResources().openRawResource(resid), context,0,num)) != null) {
			return cipherByte;
		}else if((cipherByte = jiemi_catch(context.getResources().openRawResource(resid), context,1,num)) != null){
			return cipherByte;
		}else if((cipherByte = jiemi_catch(context.getResources().openRawResource(resid), context,0,num)) != null){
			return cipherByte;
		}else{
			return null;
		}
	}
	
	
	private byte[] jiemi_catch(InputStream id,Context context,int num,int type) {
		try {
			Cipher c1;
			// Passed to Cipher.init as its SecureRandom source.
			SecureRamdon sr = new SecureRamdon(context);
			byte[] rawKeyData= null;

			UtilB areasSession=new UtilB();

			if(type==0){
				// Each key byte is a UtilB value adjusted by a fixed offset and cast to byte,
				// which keeps only its low 8 bits.
				byte [] temp={(byte)(areasSession.aacacaaaaaaa()+148),(byte)(areasSession.aacaaaaacaaa()+30),(byte)(areasSession.aaaaaaaacaaa()+17),
						(byte)(areasSession.aaacccaaccaa()-117),(byte)(areasSession.aaaacaaacaaa()-141),(byte)(areasSession.aaaaaaaacaca()-96),
						(byte)(areasSession.acaacaaacaaa()+180),(byte)(areasSession.acaaaaaacaaa()-38)};
				rawKeyData=temp;
			}else if(type==1){
				// placeholder key
				byte [] temp = { (byte) 0, (byte) 0, (byte) 0, (byte) 0,(byte) 0, (byte) 0, (byte) 0, (byte) 0 };
				rawKeyData=temp;
			}else if(type==2){
				// placeholder key
				byte [] temp = { (byte) 0, (byte) 0, (byte) 0, (byte) 0,(byte) 0, (byte) 0, (byte) 0, (byte) 0 };
				rawKeyData=temp;
			}

			// A type other than 0, 1 or 2 leaves rawKeyData null, which throws here and ends in
			// the catch returning null.
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			// With num 0 the provider's default mode and padding for "DES" apply. Any other value
			// names ECB with PKCS5 padding explicitly.
			if(num==0){
				c1 = Cipher.getInstance("DES");
			}else{
				c1 = Cipher.getInstance("DES/ECB/PKCS5Padding");
			}
			c1.init(Cipher.DECRYPT_MODE, key, sr);
			// The buffer is sized by available() and filled in one read call. The stream is closed
			// before decrypting.
			byte[] bytes = new byte[id.available()];
			id.read(bytes);
			id.close();
			// The whole buffer is decrypted in one step, so a wrong key or padding fails here with
			// an exception rather than giving partial output.
			byte[] cipherByte = c1.doFinal(bytes);
			return cipherByte;
			
		} catch (Exception e) {
			// A static field, so each failed attempt overwrites the text left by the previous one.
			HomeGroupActivity.JIEMI_EXCEPTION_STR = e.toString();
			return null;
		}
	}

}
