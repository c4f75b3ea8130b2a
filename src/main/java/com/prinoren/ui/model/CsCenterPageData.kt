package com.prinoren.ui.model

/**
 * The customer-service centre reads everything from the init result; the page keeps no data.
 */
class CsCenterPageData
