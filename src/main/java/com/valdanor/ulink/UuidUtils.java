/*
 * Produces a random UUID as 32 hex characters, with hyphens removed.
 */
package com.valdanor.ulink;

import java.util.UUID;

public class UuidUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
