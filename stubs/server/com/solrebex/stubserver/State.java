package com.solrebex.stubserver;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in of the app's server (StubServer): its data, in memory, starting from the
 * seed file. Read and changed only under its own lock (StubServer runs each handler under it).
 */
public class State {
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** login token -> account id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** smsKey(phone, purpose) -> the code sent and not used yet */
    final Map<String, String> smsCodes = new HashMap<>();
    /** hash -> bytes of an uploaded file */
    final Map<String, byte[]> files = new HashMap<>();
    /** upload token -> what the upload is for */
    final Map<String, String> uploadTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The seed file's shape. */
    private static class Seed {
        List<Account> users;
    }

    static State load(String resource) {
        State state = new State();
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(resource);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // transient fields (passwords ...) are read from the seed, unlike in answers
            Seed seed = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(reader, Seed.class);
            for (Account account : seed.users) {
                state.accounts.put(account.id, account);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return state;
    }

    static String smsKey(String phone, String purpose) {
        return phone + "/" + purpose;
    }

    Account byPhone(String phone) {
        return accounts.values().stream().filter(a -> phone.equals(a.phone)).findFirst().orElse(null);
    }

    Account bySocial(String social) {
        return accounts.values().stream().filter(a -> social.equals(a.social)).findFirst().orElse(null);
    }

    Account ofToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Gives the account the next free id and keeps it. */
    Account add(Account account) {
        account.id = accounts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        accounts.put(account.id, account);
        return account;
    }

    /** A new login token for the account. */
    String login(Account account) {
        String token = randomHex(16);
        tokens.put(token, account.id);
        return token;
    }

    String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return hex(value);
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
