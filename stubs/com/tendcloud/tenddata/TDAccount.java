package com.tendcloud.tenddata;

/**
 * Stand-in for the analytics SDK's account types.
 */
public class TDAccount {
    public enum AccountType {
        ANONYMOUS
    }
}
