/*
 * Empty marker interface; BaseItemCallback implements it.
 */
package com.galredor.podcast.fragment;

public interface ItemCallback  {
}
