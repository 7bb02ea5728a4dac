/*
 * Keeps the saved login accounts in memory and persists them as one serialized byte array through
 * FileStorage. The static initializer loads the list once, on first use of the class, and falls
 * back to an empty list when nothing is stored or decoding fails. Every change made by saveAccount
 * or removeAccount writes the whole list back, and setCurrent also triggers a write. The list is
 * kept most-recent-first, so index 0 is the default account. Each record is four strings written
 * by AccountSerializer, and the last string, flag, is read as optional.
 */
package com.fentano.login;

import com.twitter.serial.object.Builder;
import com.twitter.serial.serializer.BuilderSerializer;
import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.serializer.Serializer;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;
import com.twitter.serial.stream.bytebuffer.ByteBufferSerial;
import com.twitter.serial.util.OptionalFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountStore {

	private static ByteBufferSerial serial=new ByteBufferSerial();
	/**
	 * Shared by every static method and kept in order, newest first: index 0 is the fallback for
	 * getCurrent.
	 */
	private static List<User> accounts=null;
	/**
	 * Username chosen through setCurrent. It lives only in memory, because save serializes the
	 * accounts list alone.
	 */
	private static String currentAccount=null;

	public static class User {
		public String platform;
		public String username;
		public String password;
		public String flag;

		private User(AccountBuilder builder) {
			platform = builder.platform;
			username = builder.username;
			password = builder.password;
			flag = builder.flag;
		}

		private static final class AccountBuilder implements Builder<User> {
			private String platform;
			private String username;
			private String password;
			private String flag;

			@Override
			public User build() {
				return new User(this);
			}

			public AccountBuilder setFlag(String flag) {
				this.flag = flag;
				return this;
			}

			public AccountBuilder setPassword(String password) {
				this.password = password;
				return this;
			}

			public AccountBuilder setPlatform(String platform) {
				this.platform = platform;
				return this;
			}

			public AccountBuilder setUsername(String username) {
				this.username = username;
				return this;
			}
		}
	}

	private static final class AccountSerializer extends BuilderSerializer<User, User.AccountBuilder>{

		@Override
		protected User.AccountBuilder createBuilder() {
			return new User.AccountBuilder();
		}

		@Override
		protected void deserializeToBuilder(SerializationContext serializationContext,SerializerInput input, User.AccountBuilder builder,int i) throws IOException{
			builder.setPlatform(input.readString());
			builder.setUsername(input.readString());
			builder.setPassword(input.readString());
			String flag = "";
			try {
				flag = input.readString();
			} catch (OptionalFieldException e) {
				// older records have no flag field
			}
			if(flag==null){
				flag="";
			}
			builder.setFlag(flag);
		}

		@Override
		protected void serializeObject(SerializationContext serializationContext,SerializerOutput output, User account) throws IOException {
			output.writeString(account.platform);
			output.writeString(account.username);
			output.writeString(account.password);
			output.writeString(account.flag);
		}
	}

	/**
	 * Used for both loading and saving, so the stored bytes are always a list of these four-string
	 * records.
	 */
	private static Serializer<List<User>> listSerializer = CollectionSerializers.getListSerializer(new AccountSerializer());

	static {
		// Runs on first access to the class, so FileStorage must already have its context, because
		// fileNameFor builds the path from it.
		byte[] bs = FileStorage.getInstance().read(User.class);
		if (bs == null) {
			accounts = new ArrayList<>();
		} else {
			try {
				accounts = serial.fromByteArray(bs, listSerializer);
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
				accounts = new ArrayList<>();
			}
		}
	}

	/**
	 * Matches on username only, so saving an existing username overwrites its password but keeps
	 * its stored platform. Either way the account ends up at index 0 with flag "1", and the list
	 * is written out; for example, saving b into [a, b] gives [b, a].
	 */
	public static User saveAccount(String platform, String username, String password){
		Iterator<User> iterator = accounts.iterator();

		User account = null;
		while(iterator.hasNext()) {
			User acc = iterator.next();
			if (acc.username.equals(username)) {
				acc.password = password;
				account=acc;
				break;
			}
		}

		if(account !=null){
			// Removing and reinserting at 0, rather than swapping, keeps the other accounts in
			// their relative order.
			accounts.remove(account);
			accounts.add(0,account);
			account.flag = "1";
			save();
		}

		if(account ==null){
			account = new User.AccountBuilder()
					.setPlatform(platform)
					.setUsername(username)
					.setPassword(password)
					.setFlag("1")
					.build();
			accounts.add(0, account);
			save();
		}

		return account;
	}

	public static String[] getAccountNames(){
		String[] names=new String[accounts.size()];
		for (int i = 0; i<accounts.size(); ++i) {
			names[i]=accounts.get(i).username;
		}
		return names;
	}

	public static boolean isEmpty(){
		return accounts.size()==0;
	}

	private static void save(){
		try {
			byte[] bs = serial.toByteArray(accounts, listSerializer);
			FileStorage.getInstance().write(User.class, bs);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the first, most recent account when no current username is set or that
	 * username is no longer stored. On an empty list, get(0) throws IndexOutOfBoundsException.
	 */
	public static User getCurrent(){
		if(currentAccount!=null){
			User account = findAccount(currentAccount);
			if(account !=null){
				return account;
			}
		}

		return accounts.get(0);
	}

	/**
	 * Removes only the first match and saves even when nothing matched. The break right after
	 * remove stops the for-each iterator from advancing over the changed list.
	 */
	public static void removeAccount(String username){
		for (User account : accounts) {
			if(account.username.equals(username)){
				accounts.remove(account);
				break;
			}
		}
		save();
	}


	public static void setCurrent(String account){
		currentAccount=account;
		save();
	}

	/**
	 * Linear scan returning the first exact username match, or null when there is none.
	 */
	public static User findAccount(String username){
		for (User account : accounts) {
			if(account.username.equals(username)){
				return account;
			}
		}
		return null;
	}
}
