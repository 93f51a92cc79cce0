package com.brivanix.kuaiya.zproj.bean;

/**
 * Stage of setting a lock; the create screens start at Introduction.
 */
public enum LockStage {
    Introduction
}
